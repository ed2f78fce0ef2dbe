/*
 * Hooks into each new user message before it joins the history, and into a conversation reset;
 * PromptingBase passes itself and the raw user text.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingMessageExtender {

  public void prepareNewMessage(PromptingBase prompting, String text);

  public void reset();

}
