package org.daltenia.ccee.chatgpt.logic.conversation;

/**
 * callback informing about updates of the conversation
 */
public interface ILMConversationListener {
    
    /**
     * called each time when the current version of the text was updated
     */
    public void onConversationUpdated();
    
}
