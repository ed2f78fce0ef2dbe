package org.daltenia.ccee.prompting;

public class PromptingToolCallContext {

  IPromptingWithTools m_prompting;

  PromptingToolCalls m_calls;

  PromptingToolCall m_call;

  PromptingToolOutputs m_outs;

  PromptingToolOutput m_out;

  public PromptingToolCallContext(IPromptingWithTools prompting, PromptingToolCalls calls, PromptingToolCall call,
      PromptingToolOutputs outs, PromptingToolOutput out) {
    m_prompting = prompting;
    m_calls = calls;
    m_call = call;
    m_outs = outs;
    m_out = out;
  }

  public IPromptingWithTools getPrompting() {
    return m_prompting;
  }

  public PromptingToolCalls getCalls() {
    return m_calls;
  }

  public PromptingToolCall getCall() {
    return m_call;
  }

  public PromptingToolOutputs getOuts() {
    return m_outs;
  }

  public PromptingToolOutput getOut() {
    return m_out;
  }

  /**
   * Sets the text on the stored output, appends it to the output list and sends the whole list
   * asynchronously once every call of the batch has its output. Calling this twice adds the same
   * output object twice.
   */
  public void sendToolResponseAfterInterrupt(String responseText) {
    getOut().setOutput(responseText);
    getOuts().getOutputs().add(getOut());
    if (getOuts().getOutputs().size() == getCalls().getCalls().size())
      getPrompting().processToolOutput(getOuts(), false);
  }

}
