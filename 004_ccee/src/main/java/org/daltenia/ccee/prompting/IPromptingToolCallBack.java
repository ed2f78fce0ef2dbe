/*
 * Receives a batch of tool calls together with the prompting, which the callback can use to send
 * results back through processToolOutput.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingToolCallBack {

  public void reactOnToolCallBack(IPromptingWithTools prompting, PromptingToolCalls calls);

}
