package org.daltenia.ccee.prompting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One function of a tool: name, description and parameters.
 */
public class PromptingToolDefFunction implements Serializable {

  String m_name;

  String m_description;

  List<PromptingToolDefFunctionProperty> m_properties = new ArrayList<>();

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }

  public List<PromptingToolDefFunctionProperty> getProperties() {
    return m_properties;
  }

  /**
   * Written into requests as the tool type.
   */
  public String getType() {
    return "function";
  }
}
