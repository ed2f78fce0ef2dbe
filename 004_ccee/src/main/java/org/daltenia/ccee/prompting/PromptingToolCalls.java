/*
 * Groups the tool calls of one response; getCalls hands out the live list, and toString renders
 * the object as JSON through JSONUtil.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.json.jackson.JSONUtil;

public class PromptingToolCalls {

  List<PromptingToolCall> m_calls = new ArrayList<>();

  public List<PromptingToolCall> getCalls() {
    return m_calls;
  }

  @Override
  public String toString() {
    return JSONUtil.marshalSimpleObject(this);
  }

}
