/*
 * Names the three command kinds a conversation's executeCommand accepts.
 */
package org.daltenia.ccee.chatgpt.logic.conversation;

public enum ENUMLMCommand {
    
    FREESTYLE,
    REPLACE,
    ADD
    
}
