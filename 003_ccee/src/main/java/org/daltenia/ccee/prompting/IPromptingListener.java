package org.daltenia.ccee.prompting;

/**
 * implemented by listener to be informed on results from AI system
 * 
 *
 */
public interface IPromptingListener {
	
	/**
	 * is called before receiving response
	 */
	public void onReponseStarted();
	
	/**
	 * called when AI system provides new partial response text
	 * 
	 * @param deltaResponse
	 */
	public void onResponseUpdated(String deltaResponse);
	
	/**
	 * called with new response text updated for the new partial response text
	 * 
	 * @param deltaResponse
	 * @param responseRenderedJustNow
	 */
	public void onResponseTextUpdated(String deltaResponse, String responseRenderedJustNow);
	
	/**
	 * sometimes even when AI is rendering a fragment it is interim - for example if it has called a tool.
	 * Then the announcement of the "tool call request" is interim
	 * 
	 * @param content
	 */
	public void onInterimMessage(String content);
	
	/**
	 * finally when request procesing is completed
	 */
	public void onResponseCompleted();
	
}
