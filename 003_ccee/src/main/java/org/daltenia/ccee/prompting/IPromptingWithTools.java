package org.daltenia.ccee.prompting;

/**
 * A prompting with tools is the interface connecting some AI model prompting
 * capabilities to functionality of the application accessed by the user
 */
public interface IPromptingWithTools extends IPrompting {

	/**
	 * This methods allows to set tools to prompt
	 */
	public void initializeTool(IPromptingTool tool);

	/**
	 * Allows to assign a context to tools thread during each tool call
	 */
	public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner);

	/**
	 * post output of tools for further processing of tools output; this method is
	 * called by the tool callback implementation, synchronously or from its own thread.
	 */
	public void processToolOutput(PromptingToolOutputs ptos, boolean synchronous);

}
