/*
 * Declares an empty interface; it holds no constants or methods.
 */
package org.daltenia.ccee.chatgpt.logic.conversation;

public interface IConstantsChaptGPT {
    
}
