/*
 * Implements both extender hooks as empty methods, so adding it changes no message and no reset.
 */
package org.daltenia.ccee.prompting;

/**
 * Message extender without any functionality.
 */
public class DefaultPromptingMessageExtender implements IPromptingMessageExtender {

  @Override
  public void prepareNewMessage(PromptingBase prompting, String text) {
  }

  @Override
  public void reset() {
  }

}
