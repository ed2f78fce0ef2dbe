/*
 * Describes one tool invocation requested in a response, with a call id, a function name and named
 * arguments.
 */
package org.daltenia.ccee.prompting;

import java.util.HashMap;
import java.util.Map;

public class PromptingToolCall {

  String m_callId;

  String m_function;

  /**
   * Starts as an empty HashMap; setArguments replaces the reference, so getArguments returns
   * whatever map was last set, null included.
   */
  Map<String, Object> m_arguments = new HashMap<>();

  public String getCallId() {
    return m_callId;
  }

  public void setCallId(String callId) {
    m_callId = callId;
  }

  public String getFunction() {
    return m_function;
  }

  public void setFunction(String function) {
    m_function = function;
  }

  public Map<String, Object> getArguments() {
    return m_arguments;
  }

  public void setArguments(Map<String, Object> arguments) {
    m_arguments = arguments;
  }
}
