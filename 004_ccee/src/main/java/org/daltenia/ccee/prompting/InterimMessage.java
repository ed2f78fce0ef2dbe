/*
 * Carries a status message shown while a response is in progress, with an optional typed piece of
 * extra data; processResponseInterimMessage in PromptingBase builds one for each listener.
 */
package org.daltenia.ccee.prompting;

import org.daltenia.util.valuemgmt.ValueManager;

public class InterimMessage {

  String m_message;

  String m_additionalDataType;

  String m_additionalData;

  /**
   * Type and extra data stay null with this constructor.
   */
  public InterimMessage(String message) {
    m_message = message;
  }

  public InterimMessage(String message, String additionalDataType, String additionalData) {
    m_message = message;
    m_additionalDataType = additionalDataType;
    m_additionalData = additionalData;
  }

  public String getMessage() {
    return m_message;
  }

  public String getAdditionalDataType() {
    return m_additionalDataType;
  }

  public String getAdditionalData() {
    return m_additionalData;
  }

  @Override
  public String toString() {
    // Falls back to the text undefined when ValueManager.isNotEmpty rejects the message.
    if (ValueManager.isNotEmpty(m_message))
      return m_message;
    return "undefined";
  }
}
