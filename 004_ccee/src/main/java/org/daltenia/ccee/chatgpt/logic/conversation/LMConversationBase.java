package org.daltenia.ccee.chatgpt.logic.conversation;

import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * basic implementation of all conversation operations
 */
public abstract class LMConversationBase implements ILMConversation {
    
    /**
     * A set, so adding the same listener twice registers it once. Notification order is not
     * defined.
     */
    Set<ILMConversationListener> m_listeners = new CopyOnWriteArraySet<ILMConversationListener>();
    
    ILMContext m_context;
    
    /**
     * The top of the stack is the current content. start pushes the user's text and addNewContent
     * pushes each reply; nothing is popped.
     */
    Stack<String> m_contentStack = new Stack<>();
    
    @Override
    public void initialize(ILMContext context) {
        if(context == null) {
            throw new Error("Context must not be null");
        }
        m_context = context;
    }
    
    public void addListener(ILMConversationListener l) {
        m_listeners.add(l);
    }
    
    public void removeListener(ILMConversationListener l) {
        m_listeners.remove(l);
    }
    
    @Override
    public void start(String contentStr) {
        m_contentStack.push(contentStr);
    }
    
    @Override
    public String getCurrentContent() {
        // An empty stack means nothing was started yet. Returning null avoids the
        // EmptyStackException that peek would throw.
        if(m_contentStack.size() == 0) {
            return null;
        }
        return m_contentStack.peek();
    }
    
    protected ILMContext getLMContext() {
        return m_context;
    }
    
    /**
     * Called by subclass after a new text was received. The new text will be added to the stack and all listeners will be informed
     * about the change
     */
    protected void addNewContent(String contentStr) {
        m_contentStack.push(contentStr);
        // Listeners run on the caller's thread, which in LMConversationChatGPT is the background
        // polling thread.
        for(ILMConversationListener l: m_listeners) {
            l.onConversationUpdated();
        }
    }

}
