package org.daltenia.ccee.prompting;

/**
 * To be extended in order to use functionalities that send additional
 * determined context information with each prompting message (like knowing the
 * current user etc.)
 * 
 *
 */
public interface IPromptingMessageExtender {

	/**
	 * processes the prompting messages before message is sent to boundary system
	 * and prepared for message to be sent.
	 * 
	 * the prepareNewMessage of the implementing extender should use prompting.addInterimComment(..) 
	 * in order to give feedback to the user on what is behind the scenes done before message is sent. 
	 * 
	 * @param prompting
	 * @param messageToBeCreated
	 */
	public void prepareNewMessage(IPrompting prompting, String messageToBeCreated);
	
	/**
	 * resets to original state
	 * 
	 */
	public void reset();

}
