package org.daltenia.ccee.chatgpt.logic.conversation;

/**
 * basic implementation of a language model context. A context represents the general information around the language system
 */
public class LMContextBase implements ILMContext {
    
}
