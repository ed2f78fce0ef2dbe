/*
 * Carries any failure of a server-side facade call. getApplicationException follows the causes
 * past InvocationTargetException wrappers, so a wrapper holding MyError yields MyError, and with
 * no cause it returns itself.
 */
package org.daltenia.ccee.facade;

import java.io.Serializable;

public class FacadeServerException extends Exception implements Serializable {

  public FacadeServerException(Throwable t) {
    super(t);
  }

  public Throwable getApplicationException() {
    Throwable result = this;
    do {
      Throwable cause = result.getCause();
      if (cause == null)
        return result;
      result = cause;
    } while (result.getClass().getName().equals("java.lang.reflect.InvocationTargetException"));
    return result;
  }
}
