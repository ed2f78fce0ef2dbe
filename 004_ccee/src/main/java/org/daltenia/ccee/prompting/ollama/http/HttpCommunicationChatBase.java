/*
 * Sends HTTP requests and returns their responses, writing every request and response to text
 * files in a log directory under the servlet temp directory. readURLByteArray performs a plain GET
 * and returns the raw bytes. sendRequest issues a GET or POST with optional headers and body. It
 * either returns the whole response as UTF-8 text or feeds each response line to an executor. Any
 * failure is rethrown as an Error carrying the URL.
 */
package org.daltenia.ccee.prompting.ollama.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.general.IExecuteOnObject;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Work-horse for the communication via HTTP protocol with ChatGPT
 */
public class HttpCommunicationChatBase {

    /**
     * Shared by all instances; it is computed once when the class loads.
     */
    static String s_dirCommunicationProtocol = HttpSessionAccess.getServletTempDirectory()+"/prompting/httplog/";

    static {
        // Normalised and created at class load, so each later log write lands in an existing base
        // directory.
        s_dirCommunicationProtocol = ValueManager.encodeIntoValidFileName(s_dirCommunicationProtocol, true);
        FileManager.ensureDirectoryExists(s_dirCommunicationProtocol);
    }

    IHttpCommunicationStreamCallBack m_callBack;

    public HttpCommunicationChatBase(IHttpCommunicationStreamCallBack callBack) {
        m_callBack = callBack;
    }

    protected byte[] readURLByteArray(final String url) {
        try {
            final URL targetURL = new URL(url);
            writeCommunicationProtocol(true, targetURL.toString(), null);
            final HttpURLConnection con = (HttpURLConnection) targetURL.openConnection();
            con.setRequestMethod("GET");
            con.setDoOutput(true);
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamUtil.transferStreamContent(is, bos);
            byte[] result = bos.toByteArray();

            writeCommunicationProtocol(false, targetURL.toString(), "Byte array: " + result.length);

            return result;
        } catch (Throwable t) {
            // Any failure, including an HTTP error status raised by getInputStream, becomes an
            // Error naming the URL.
            throw new Error("Problem calling url: " + url, t);
        }
    }

    protected String sendRequest(final String url, final String body, Map<String, String> headers, boolean asPost,
            boolean inFragments, IExecuteOnObject<String> executor) {
        HttpURLConnection con = null;
        try {
            final URL targetURL = new URL(url);
            con = (HttpURLConnection) targetURL.openConnection();
            // A null body is logged as an empty request, but nothing is written to the connection
            // for it (see below).
            String requestJson = body == null ? "" : body;
            writeCommunicationProtocol(true, targetURL.toString(), requestJson);

            if (asPost)
                con.setRequestMethod("POST");
            else
                con.setRequestMethod("GET");

            con.setDoOutput(true);

            if (headers != null)
                for (String headerKey : headers.keySet()) {
                    String headerValue = headers.get(headerKey);
                    con.setRequestProperty(headerKey, headerValue);
                }

            if (body != null) {
                byte[] bodyBytes = body.getBytes(ValueManager.CHARSET_UTF8);
                ByteArrayInputStream bis = new ByteArrayInputStream(bodyBytes);

                StreamUtil.transferStreamContent(bis, con.getOutputStream());
            }

            // HttpURLConnection throws an IOException here for error statuses, which sends control
            // to the catch block that reads the error stream.
            InputStream is = con.getInputStream();

            // In streaming mode the caller receives the content only through the executor; the
            // method itself returns an empty string once the stream ends.
            if (inFragments) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, ValueManager.CHARSET_UTF8));
                    while (true) {
                        String line = reader.readLine();

                        if (line == null)
                            return "";

                        // Each line is a separate log call, so lines in the same millisecond share
                        // one file and later lines open new files.
                        writeCommunicationProtocol(false, targetURL.toString(), line);

                        if (executor != null)
                            executor.execute(line);
                    }
                } catch (Throwable t) {
                    // This Error is caught again by the outer catch, which wraps it once more with
                    // the URL and any error body.
                    throw new Error("Problem processing stream.", t);
                }
            } else {
                byte[] responseBytes = StreamUtil.transferStreamContentIntoBytes(is);
                String json = new String(responseBytes, ValueManager.CHARSET_UTF8);

                writeCommunicationProtocol(false, targetURL.toString(), json);

                return json;
            }
        } catch (Throwable t) {
            // The error body is read only for diagnosis; any failure while reading it is
            // swallowed, leaving text null in the message.
            String text = null;
            if (con != null)
                try {
                    InputStream is = con.getErrorStream();
                    byte[] responseBytes = StreamUtil.transferStreamContentIntoBytes(is);
                    text = new String(responseBytes, ValueManager.CHARSET_UTF8);
                    System.out.println(text);
                } catch (Throwable t2) {

                }
            throw new Error("Problem processing: " + url + ", " + text, t);
        } finally {
            // Runs on every exit path, including after a streamed response has been fully handed
            // to the executor.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Appends to one log file per name. The name combines a millisecond timestamp, request or
     * response, and the URL.
     */
    protected void writeCommunicationProtocol(final boolean isRequest, final String url, String request) {
        String date = ValueManager.convertObject2DisplayString(new Date(), "datetime", "yyyyMMdd_HHmmssSSS",
                TimeZone.getDefault().getID(), false);
        String fileUrl = ValueManager.convertStringIntoFileName(url, false);
        String fileName = null;
        if (isRequest)
            fileName = s_dirCommunicationProtocol + date + "_request_" + fileUrl + ".txt";
        else
            fileName = s_dirCommunicationProtocol + date + "_response_" + fileUrl + ".txt";
        // Encoded again as a whole path because the URL part can still make the joined name
        // invalid.
        fileName = ValueManager.encodeIntoValidFileName(fileName, false);
        FileManager.ensureDirectoryForFileExists(fileName);
        // With no content, only the URL header is written.
        if (request != null)
            request = "URL: " + url + "\n\n" + request;
        else
            request = "URL: " + url + "\n\n";
        FileManager.appendUTF8ToFile(fileName, request + "\n", false);
    }

}
