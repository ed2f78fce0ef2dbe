package org.daltenia.ccee.prompting;

/**
 * A chat that also accepts prebuilt messages and interim comments, and runs one-off prompts that
 * return their result directly.
 */
public interface IPrompting extends IPromptingChat {

    /**
     * add a message
     * 
     * @param message
     */
    public void addMessage(PromptingMessage message);

    /**
     * Adds interim comment
     * 
     * @param comment
     */
    public void addInterimComment(String comment);

    /**
     * render a single prompting and return the result
     * 
     * @param questionContent
     * @return
     */
    public String postIsolatedPrompt(String questionContent);

    /**
     * render a single prompting and return the result
     * 
     * @param message
     * @return
     */
    public String postIsolatedPrompt(PromptingMessage message);

}
