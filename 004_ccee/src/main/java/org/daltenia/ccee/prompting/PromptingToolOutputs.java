/*
 * Collects the results of a batch of tool calls in a live list that starts empty.
 */
package org.daltenia.ccee.prompting;

import java.util.ArrayList;
import java.util.List;

public class PromptingToolOutputs {

  List<PromptingToolOutput> m_outputs = new ArrayList<>();

  public List<PromptingToolOutput> getOutputs() {
    return m_outputs;
  }

}
