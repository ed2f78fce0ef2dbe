/*
 * Wraps any failure of a facade call that is not an application exception from the server.
 */
package org.daltenia.ccee.facade;

import java.io.Serializable;

public class FacadeClientException extends Exception implements Serializable {

  public FacadeClientException(Throwable t) {
    super(t);
  }
}
