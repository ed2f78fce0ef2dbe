/*
 * Sends a facade call over HTTP: the send object is serialized and posted as the request body to
 * the configured URL, and the whole response body is deserialized into the receive object. A new
 * connection is opened for each call, and any failure along the way is rethrown as an Error
 * wrapping the cause.
 */
package org.daltenia.ccee.facade.transfer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.daltenia.ccee.facade.FacadeTransferObjectReceive;
import org.daltenia.ccee.facade.FacadeTransferObjectSend;
import org.daltenia.ccee.facade.IFacadeTransfer;
import org.daltenia.ccee.util.SerializationUtil;
import org.daltenia.util.file.StreamUtil;

public class FacadeTransferHttpPost implements IFacadeTransfer
{
	String m_url;
	
	public FacadeTransferHttpPost (String url)
	{
		m_url = url;
	}

	@Override
	public FacadeTransferObjectReceive callFacade(FacadeTransferObjectSend sendInfo)
	{
		try
		{
			byte[] bytes = SerializationUtil.serialize(sendInfo);
			URL url = new URL(m_url);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(bytes);
			// Reading the response completes the request, and all of it is buffered before
			// deserializing.
			InputStream is = conn.getInputStream();
			byte[] responseBytes = StreamUtil.transferStreamContentIntoBytes(is);
			FacadeTransferObjectReceive result = (FacadeTransferObjectReceive)SerializationUtil.deserialize(responseBytes);
			return result;
		}
		catch (Throwable t)
		{
			throw new Error (t);
		}
	}

}
