/*
 * Sends a PDF generation request to a remote REST service and turns the reply into a
 * PDFProcessingResult. A caller sets the base URL and the request object, then calls invoke.
 * invoke checks that both are set, marshals the request to JSON, POSTs it and parses the JSON
 * reply. Any Throwable on that path comes back as an unsuccessful result instead of propagating.
 */
package org.daltenia.ccee.pdfbysjrxml.comm.client;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.valuemgmt.ValueManager;

public class PDFProcessingClient
{
    /**
     * Service root; "/cccreatepdf" is appended to it as is, so a value ending in a slash yields a
     * doubled slash in the request path.
     */
    String m_baseURL;

    PDFProcessingInvoke m_pdfProcessingInvoke;

    public String getBaseURL()
    {
        return m_baseURL;
    }

    public void setBaseURL(
            String baseURL)
    {
        m_baseURL = baseURL;
    }

    public PDFProcessingInvoke getPdfProcessingInvoke()
    {
        return m_pdfProcessingInvoke;
    }

    public void setPdfProcessingInvoke(
            PDFProcessingInvoke pdfProcessingInvoke)
    {
        m_pdfProcessingInvoke = pdfProcessingInvoke;
    }

    public PDFProcessingResult invoke()
    {
        // Errors from every step land in the catch below, including the Error thrown by
        // checkBasicParameters.
        try
        {
            // check parameters
            checkBasicParameters();

            // create a json string for PDFProcessingInvoke object
            String jsonBody = buildJsonBody();

            // invoke REST service
            String responseString = communicate(jsonBody);

            // parse result
            PDFProcessingResult result = parseResult(responseString);

            return result;
        }
        catch (Throwable t)
        {
            // The stack trace text becomes the message, success is false and no content is set.
            PDFProcessingResult result = new PDFProcessingResult();
            result.setMessage(ValueManager.getStackstraceString(t));
            result.setSuccess(false);
            return result;
        }
    }

    private PDFProcessingResult parseResult(
            String responseString)
    {
        // The reply is read as a JSON object with the keys content (Base64 text), message and
        // success.
        Map<String, Object> resultMap = JSONUtil.unmarshalMap(responseString);

        PDFProcessingResult result = new PDFProcessingResult();

        String contentString = (String) resultMap.get("content");
        // Without a content key the result's content stays unset. A non-string or invalid Base64
        // value throws, and invoke turns that into a failed result.
        if (contentString != null)
        {
            byte[] bytes = Base64.getDecoder().decode(contentString);
            result.setContent(bytes);
        }
        result.setMessage((String) resultMap.get("message"));
        result.setSuccess((Boolean) resultMap.get("success"));

        return result;
    }

    protected String communicate(
            String jsonBody)
            throws Exception
    {
        URL url = new URL(m_baseURL + "/cccreatepdf");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // The JSON body is written as UTF-8 bytes.
        con.getOutputStream().write(jsonBody.getBytes("UTF-8"));
        // HttpURLConnection throws here for HTTP error statuses, so a 4xx or 5xx reply reaches
        // invoke's catch instead of being parsed.
        InputStream is = con.getInputStream();
        byte[] isBytes = StreamUtil.transferStreamContentIntoBytes(is);
        String responseString = new String(isBytes, "UTF-8");
        return responseString;
    }

    protected String buildJsonBody()
    {
        return JSONUtil.marshalSimpleObject(m_pdfProcessingInvoke);
    }

    protected void checkBasicParameters()
    {
        // Both checks throw Error rather than Exception, and invoke's Throwable catch converts
        // either one into a failed result.
        if (m_baseURL == null)
        {
            throw new Error("baseURL is not defined");
        }
        if (m_pdfProcessingInvoke == null)
        {
            throw new Error("pdfProcessingInvoke is not defined");
        }
    }
}
