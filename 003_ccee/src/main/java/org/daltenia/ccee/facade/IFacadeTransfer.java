/*
 * Carries a facade request to the server and returns its reply; the transport is left to
 * implementations.
 */
package org.daltenia.ccee.facade;

public interface IFacadeTransfer {

  public FacadeTransferObjectReceive callFacade(FacadeTransferObjectSend sendInfo);
  
}
