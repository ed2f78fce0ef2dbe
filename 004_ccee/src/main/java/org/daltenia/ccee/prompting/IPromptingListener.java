/*
 * Receives the events of one response; as PromptingBase fires them, the order is started, then any
 * number of text updates and interim messages, then completed. Each fragment brings two text
 * updates: the HTML of the whole text, then the Markdown delta together with the whole Markdown.
 */
package org.daltenia.ccee.prompting;

public interface IPromptingListener {

  public void onReponseStarted();

  public void onResponseUpdated(String htmlAsWhole);

  public void onResponseTextUpdated(String newTextAsMarkdownDelta, String newTextAsMarkdownAsWhole);

  public void onInterimMessage(InterimMessage message);

  public void onResponseCompleted();
}
