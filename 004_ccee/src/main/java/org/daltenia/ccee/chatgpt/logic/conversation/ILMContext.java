package org.daltenia.ccee.chatgpt.logic.conversation;

/**
 * Base interface for abstraction of different LM systems
 */
public interface ILMContext {

}
