/*
 * Hands each send object straight to FacadeServer in the same JVM, with no serialization or
 * network step, and returns its reply.
 */
package org.daltenia.ccee.facade.transfer;

import org.daltenia.ccee.facade.FacadeServer;
import org.daltenia.ccee.facade.FacadeTransferObjectReceive;
import org.daltenia.ccee.facade.FacadeTransferObjectSend;
import org.daltenia.ccee.facade.IFacadeTransfer;

public class FacadeTransferDirect implements IFacadeTransfer
{

	@Override
	public FacadeTransferObjectReceive callFacade(FacadeTransferObjectSend sendInfo)
	{
		return FacadeServer.callFacadeMethod(sendInfo);
	}

}
