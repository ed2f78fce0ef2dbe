/*
 * Defines the chat life cycle: start a message, cancel the running request, attach listeners for
 * its events and reset the conversation. In PromptingBase, synchronous true runs the request on
 * the caller's thread and false runs it on a new request thread.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingChat {

  public void startNewMessage(String text, boolean synchronous);

  public void startNewMessage(PromptingMessage message, boolean synchronous);

  public void cancelCurrentRequest();

  public void addPromptingListener(IPromptingListener listener);

  public void removePromptingListener(IPromptingListener listener);

  public void reset();
}
