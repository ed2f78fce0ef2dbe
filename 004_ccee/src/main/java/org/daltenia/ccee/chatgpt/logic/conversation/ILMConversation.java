package org.daltenia.ccee.chatgpt.logic.conversation;

/**
 * Base interface for conversation with particular LM - several implementations for different techniques available
 */
public interface ILMConversation {
    
    /**
     * Registered listeners are told each time a new content version is available.
     */
    public void addListener(ILMConversationListener l);
    
    public void removeListener(ILMConversationListener l);
    
    /**
     * Must run before start or executeCommand. LMConversationBase rejects a null context with an
     * Error.
     */
    public void initialize(ILMContext context);
    
    /**
     * Starts the conversation with a LM - the given text is added to the stack of texts exchanged
     */
    public void start(String contentStr);
    
    /**
     * executes an LM enabled command with the given text
     */
    public void executeCommand(ENUMLMCommand command, String initialText);
    
    /**
     * returns the current content as stated out by the LM. Returning the current content is of course supposed to be the most valid
     * content version
     */
    public String getCurrentContent();
    

}
