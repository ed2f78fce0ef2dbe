/*
 * Adds tool support: registering tools, setting the assigner that ties the prompting context to a
 * tool thread, and sending tool results back, synchronously or not.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingWithTools extends IPrompting {

  public void initializeTool(IPromptingTool tool);

  public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner assigner);

  public void processToolOutput(PromptingToolOutputs outputs, boolean synchronous);

}
