package org.daltenia.ccee.prompting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.json.jackson.JSONUtil;

/**
 * Definition of a tool: its name and the functions the model may call.
 */
public class PromptingToolDef implements Serializable {

  String m_name;

  List<PromptingToolDefFunction> m_functions = new ArrayList<>();

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  public List<PromptingToolDefFunction> getFunctions() {
    return m_functions;
  }

  public String toJSON() {
    return JSONUtil.marshalSimpleObject(this);
  }
}
