/*
 * Extends the chat with direct additions to the message history and with isolated prompts that
 * return the answer text; PromptingBase's versions of both postIsolatedPrompt methods throw an
 * Error unless a subclass overrides them.
 */
package org.daltenia.ccee.prompting;

public interface IPrompting extends IPromptingChat {

  public void addMessage(PromptingMessage message);

  public String postIsolatedPrompt(String prompt);

  public String postIsolatedPrompt(PromptingMessage message);

}
