/*
 * The server's reply to a facade call: serialized result bytes, or serialized
 * FacadeServerException bytes, which FacadeClient checks first.
 */
package org.daltenia.ccee.facade;

import java.io.Serializable;

public class FacadeTransferObjectReceive implements Serializable {

  byte[] m_result;
  byte[] m_exception;

  public byte[] getResult() {
    return m_result;
  }

  public void setResult(byte[] result) {
    m_result = result;
  }

  public byte[] getException() {
    return m_exception;
  }

  public void setException(byte[] exception) {
    m_exception = exception;
  }
}
