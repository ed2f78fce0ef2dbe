/*
 * Serves the receiving end of the HTTP transfer. Each POST body is read whole and deserialized
 * into a send object, using the current class loader and FacadeServer's serial filter. The request
 * is then run through FacadeServer, and the serialized receive object is written back as the
 * response body. Any failure, including IO and deserialization errors, is wrapped in an Error
 * rather than turned into an HTTP error status.
 */
package org.daltenia.ccee.facade.transfer;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;

import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.facade.FacadeServer;
import org.daltenia.ccee.facade.FacadeTransferObjectReceive;
import org.daltenia.ccee.facade.FacadeTransferObjectSend;
import org.daltenia.ccee.util.SerializationUtil;
import org.daltenia.util.file.StreamUtil;

public class FacadeTransferHttpServlet extends HttpServlet
{
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        try
        {
            InputStream is = req.getInputStream();
            byte[] bytes = StreamUtil.transferStreamContentIntoBytes(is);
            FacadeTransferObjectSend tos = (FacadeTransferObjectSend) SerializationUtil.deserialize(bytes, ClassLoaderBridge.findCurrentClassLoader(), FacadeServer.createSerialFilter());

            // Set before the call, using the same loader that deserialized the request.
            FacadeServer.setClassLoader(ClassLoaderBridge.findCurrentClassLoader());
            FacadeTransferObjectReceive tor = FacadeServer.callFacadeMethod(tos);

            byte[] bytesResult = SerializationUtil.serialize(tor);
            resp.getOutputStream().write(bytesResult);
        } catch (Throwable t)
        {
            throw new Error(t);
        }
    }
}
