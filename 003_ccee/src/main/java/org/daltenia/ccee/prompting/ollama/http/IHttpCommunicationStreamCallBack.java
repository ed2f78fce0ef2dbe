/*
 * Receives streamed chat text piece by piece, then one completion call.
 */
package org.daltenia.ccee.prompting.ollama.http;

public interface IHttpCommunicationStreamCallBack {

  public void onReceivedResponseFragment(String fragment);
  public void onReceivedResponseCompleted();

}
