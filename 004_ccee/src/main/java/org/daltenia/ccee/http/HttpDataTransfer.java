/*
 * Reads content from file: URLs and HTTP URLs, sends POST requests, and builds
 * Basic-authentication and CORS headers. Each readURLContent overload ends in the six-argument
 * overload, which dispatches on the "file:" prefix. The HTTP read path and the POST methods draw
 * an id from newCallId and can record request and response text through
 * writeCommunicationProtocol. Recording is on only when m_withProtocol is true and
 * m_protocolDirectory is set; the constructor loads both from Config. A shared instance is
 * returned by instance() and can be replaced by initialize.
 */
package org.daltenia.ccee.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.log.CLog;
import org.daltenia.util.protocol.IProtocolOutput;
import org.daltenia.util.protocol.ProtocolOutputNoOutput;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Basic processing for reading data from URLs.
 */
public class HttpDataTransfer {

    /**
     * No-op implementation of every callback, so a subclass only overrides the callbacks it needs.
     */
    public static class DefaultResponseStreamProcessor implements IResponseStreamProcessor {

        public void processStart() {

        }

        public void processLine(String line) {

        }

        public void processEnd() {

        }

    }

    /**
     * Callback contract for sendPostAndStreamUTF8Response: processStart runs once before reading,
     * processLine runs for each line without its terminator, and processEnd runs once after the
     * last line. processEnd is not reached when reading fails.
     */
    public static interface IResponseStreamProcessor {

        public void processStart();

        public void processLine(String line);

        public void processEnd();

    }

    // counter which makes all ids (including the call id parts) unique
    long s_callIdCounter = new Date().getTime();

    // if communication is protocolled, then the location for it
    String m_protocolDirectory;
    /**
     * Defaults to false, so nothing is recorded unless the config enables it.
     */
    boolean m_withProtocol = false;

    //==========================================================================
    //
    // INSTANCE administration
    //
    //==========================================================================
    private static HttpDataTransfer s_instance = new HttpDataTransfer();

    /**
     * Singleton administration.
     */
    public static HttpDataTransfer instance() {
        return s_instance;
    }

    /**
     * By initializing with different instance other configurations can be applied
     */
    public static void initialize(HttpDataTransfer instance) {
        // Callers that already hold the result of an earlier instance() call keep using the old
        // object.
        s_instance = instance;
    }

    public HttpDataTransfer() {
        // Any failure while configuring is swallowed, which leaves recording disabled unless
        // initFromConfig had already set it.
        try {
            // This is a JVM-wide security property. A negative DNS cache TTL of 0 means failed
            // host lookups are not cached, so an unreachable host is looked up again on the next
            // call.
            Security.setProperty("networkaddress.cache.negative.ttl", "0");
            initFromConfig();
        } catch (Throwable e) {

        }
    }

    private void initFromConfig() {
        if (Config.getConfigValue("http_withprotocol") != null) {
            // The current field value is passed in as the fallback for a value that cannot be
            // decoded.
            m_withProtocol = ValueManager.decodeBoolean(Config.getConfigValue("http_withprotocol"),
                    m_withProtocol);
        }

        if (Config.getConfigValue("http_protocoldirectory") != null) {
            m_protocolDirectory = Config.getConfigValue("http_protocoldirectory");
        }
        // This runs whether or not a directory was configured. writeCommunicationProtocol appends
        // the call id directly to this value and adds no separator between them.
        m_protocolDirectory = ValueManager.encodeIntoValidDirectoryName(m_protocolDirectory);
    }

    //==========================================================================
    //
    // INTERFACE PART
    //
    //==========================================================================

    public String readUrlContentAsUTF8String(String urlString, boolean withError) {
        return readUrlContentAsUTF8String(urlString, null, null, withError);
    }

    public String readUrlContentAsUTF8String(String urlString, String userName, String password,
            boolean withError) {
        try {
            // The inner call uses withError=true, so every failure reaches this catch, and this
            // method's own withError decides between null and an Error. That Error carries only
            // the URL, not the cause.
            byte[] bytes = readURLContent(urlString, userName, password, true);
            // The bytes are always decoded as UTF-8, whatever charset the source declares.
            String result = new String(bytes, "UTF-8");
            return result;
        } catch (Throwable t) {
            if (withError)
                throw new Error("Problem reading from urlString: " + urlString);
            else
                return null;
        }
    }

    /**
     * Read content from string parameter, which is a URL: file:/// or file:// for files,
     * otherwise a web URL such as http:// or https://.
     * 
     * if with error is true, then an Error is thrown when reading the value, otherwise null is
     * returned.
     */
    public byte[] readURLContent(String urlString, boolean withError) {
        return readURLContent(urlString, null, null, withError);
    }

    public byte[] readURLContent(String urlString, Map<String, String> headerParams,
            boolean withError) {
        return readURLContent(null, urlString, headerParams, null, null, withError);
    }

    public byte[] readURLContent(IProtocolOutput protocol, String urlString, boolean withError) {
        return readURLContent(protocol, urlString, null, null, withError);
    }

    /**
     * Here the header map comes before the URL, unlike the overload it calls.
     */
    public byte[] readURLContent(IProtocolOutput protocol, Map<String, String> headerParams,
            String urlString, boolean withError) {
        return readURLContent(protocol, urlString, headerParams, null, null, withError);
    }

    /**
     * Read content from string parameter, which is a URL: file:/// or file:// for files,
     * otherwise a web URL such as http:// or https://.
     * 
     * if with error is true, then an Error is thrown when reading the value, otherwise null is
     * returned.
     */
    public byte[] readURLContent(String urlString, String userName, String password,
            boolean withError) {
        return readURLContent(null, urlString, userName, password, withError);
    }

    public byte[] readURLContent(IProtocolOutput protocol, String urlString, String userName,
            String password, boolean withError) {
        try {
            // When withError is true, the Error thrown by the inner overload is caught below and
            // wrapped once more.
            return readURLContent(protocol, urlString, null, userName, password, withError);
        } catch (Throwable t) {
            if (withError)
                throw new Error("Problem reading data from URL: " + urlString, t);
            else
                return null;
        }
    }

    public byte[] readURLContent(IProtocolOutput protocol, String urlString,
            Map<String, String> headerParams, String userName, String password, boolean withError) {
        try {
            // Any string not starting with "file:" takes the HTTP path, including other schemes. A
            // null urlString throws inside the try, so it becomes an Error or null.
            if (!urlString.startsWith("file:")) {
                return readURLContentHttp(protocol, urlString, headerParams, userName, password);
            } else {
                return readURLContentFile(urlString);
            }
        } catch (Throwable t) {
            if (withError)
                throw new Error("Problem reading data from URL: " + urlString, t);
            else
                return null;

        }
    }

    /**
     * Encodes "user:password" in Base64 using the platform default charset. For example, user "a"
     * and password "b" give "a:b", which encodes to "YTpi", so the result is "Basic YTpi". Returns
     * null when either value is null.
     */
    public String createHeaderBasicAuthentication(String userName, String password) {
        if (userName != null && password != null) {
            final byte[] authEncBytes = Base64.getEncoder().encode((userName + ":" + password)
                    .getBytes());
            final String authStringEnc = new String(authEncBytes);
            return "Basic " + authStringEnc;
        }
        return null;
    }

    public void addBasicAuthenticationToHeadersMap(Map<String, String> headersMap, String userName,
            String password) {
        if (userName != null && password != null) {
            // Nothing is added when either credential is null, so the map never receives a null
            // Authorization value.
            headersMap.put("Authorization", createHeaderBasicAuthentication(userName, password));
        }
    }

    public void addDefaultCorsParameterToHeadersMap(Map<String, String> headersMap,
            String userName, String password) {
        // Wildcard CORS values, the same four headers as addDefaultCorsParametersToResponse.
        headersMap.put("Access-Control-Allow-Origin", "*");
        headersMap.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        headersMap.put("Access-Control-Allow-Headers", "Content-Type");
        headersMap.put("Access-Control-Expose-Headers", "*");

    }

    public void addDefaultCorsParametersToResponse(HttpServletResponse response) {
        // setHeader replaces any earlier value of the same header on the response.
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        response.setHeader("Access-Control-Allow-Headers", "Content-Type");
        response.setHeader("Access-Control-Expose-Headers", "*");
    }
    
    public String[] readUserPasswordFromBasicAuthentication(HttpServletRequest request) {
        final String header = request.getHeader("Authorization");
        // The prefix test is case-insensitive. substring(6) drops the six characters of "basic ",
        // and trim removes surrounding whitespace.
        if (header != null && header.toLowerCase().startsWith("basic ")) {
            final String base64 = header.substring(6).trim();
            final String decoded;
            try {
                // Input that is not valid Base64 yields null instead of an exception. The decoded
                // bytes are read as UTF-8.
                decoded = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            // The split happens at the first colon, so a user name cannot contain one. For
            // example, "a:b:c" gives user "a" and password "b:c", and a value without any colon
            // gives null.
            int colon = decoded.indexOf(':');
            if (colon < 0) {
                return null;
            }
            String user = decoded.substring(0,  colon);
            String password = decoded.substring(colon+1); // password is allowed to contain a ':' !
            return new String[] { user, password };
        }
        // Returns null when the header is absent or uses another scheme.
        return null;
    }
    

    /**
     * Sends a POST request with the given body and headers and returns the response bytes.
     */
    public byte[] sendPost(final String url, final String body, Map<String, String> headers) {
        HttpURLConnection con = null;
        try {
            URL targetURL = new URL(url);
            con = (HttpURLConnection) targetURL.openConnection();
            con.setRequestMethod("POST");
            // The request body is written as UTF-8. The response is read only through
            // getInputStream, which throws for HTTP error statuses, so those end in the Error
            // below and the error body is not read.
            con.setDoOutput(true);

            if (headers != null) {
                for (String headerKey : headers.keySet()) {
                    String headerValue = headers.get(headerKey);
                    con.setRequestProperty(headerKey, headerValue);
                }
            }

            if (body != null) {
                byte[] bodyBytes = body.getBytes(ValueManager.CHARSET_UTF8);
                ByteArrayInputStream bis = new ByteArrayInputStream(bodyBytes);
                StreamUtil.transferStreamContent(bis, con.getOutputStream());
            }

            // The id is taken after the body has been sent. The request entry and the response
            // entry share it, so both land in files named with the same id.
            long callId = newCallId();

            writeCommunicationProtocol(callId, true, url, body);

            InputStream is = con.getInputStream();
            byte[] result = StreamUtil.transferStreamContentIntoBytes(is);
            writeCommunicationProtocol(callId, false, url, result);

            return result;

        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem processing: " + url + ": " + t.getMessage());
            // The failure is logged at info level with only its message, then rethrown as an Error
            // that keeps the cause.
            throw new Error("Problem processing: " + url, t);
        }
    }

    /**
     * For the case that we want to stream the response of a call.
     */
    public InputStream sendPostAndStreamResponse(final String url, final String body,
            Map<String, String> headers) {

        // The id is allocated here and used only for the request entry, because this variant
        // records no response.
        return sendPostAndStreamResponse(newCallId(), url, body, headers);
    }

    // same as above, but with predetermined call id
    protected InputStream sendPostAndStreamResponse(long callId, final String url,
            final String body, Map<String, String> headers) {

        // The returned stream belongs to the caller, who must close it. The connection is not
        // disconnected here.
        HttpURLConnection con = null;
        try {
            URL targetURL = new URL(url);
            con = (HttpURLConnection) targetURL.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            if (headers != null) {
                for (String headerKey : headers.keySet()) {
                    String headerValue = headers.get(headerKey);
                    con.setRequestProperty(headerKey, headerValue);
                }
            }

            if (body != null) {
                byte[] bodyBytes = body.getBytes(ValueManager.CHARSET_UTF8);
                ByteArrayInputStream bis = new ByteArrayInputStream(bodyBytes);
                StreamUtil.transferStreamContent(bis, con.getOutputStream());
            }

            writeCommunicationProtocol(callId, true, url, body);

            // getResponseCode sends the request and waits for the status. For 400 or above, the
            // error body is read in full into the message, and the catch below wraps that into an
            // Error.
            if (con.getResponseCode() >= 400) {
                InputStream is = con.getErrorStream();
                byte[] errorBytes = StreamUtil.transferStreamContentIntoBytes(is);
                String error = new String(errorBytes, ValueManager.CHARSET_UTF8);
                throw new Exception("Problem during http communication: " + con.getResponseCode()
                        + "\nDetail message is:\n" + error);
            }

            // The response body is not recorded here; only sendPostAndStreamUTF8Response records
            // its lines.
            InputStream is = con.getInputStream();
            return is;

        } catch (Throwable t) {
            throw new Error("Problem processing: " + url, t);
        }
    }

    public void sendPostAndStreamUTF8Response(final String url, final String body,
            Map<String, String> headers, IResponseStreamProcessor streamProcessor) {
        // The id is allocated here so that the request entry and every recorded response line
        // share one file name stem.
        long callId = newCallId();
        InputStream is = sendPostAndStreamResponse(callId, url, body, headers);
        try {
            streamProcessor.processStart();
            // BufferedReader splits on line terminators and removes them before processLine sees
            // each line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    ValueManager.CHARSET_UTF8));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    // The stream is also closed in the finally block, where a second close failing
                    // is ignored.
                    is.close();
                    streamProcessor.processEnd();
                    return;
                }
                // Each line is recorded before the processor sees it. The first line creates the
                // response file, and later lines are appended to it.
                writeCommunicationProtocol(callId, false, url, line);
                streamProcessor.processLine(line);
            }

        } catch (Throwable t) {
            // On failure processEnd is not called, and the error is logged and rethrown as an
            // Error.
            AppLog.L.log(AppLog.LL_INF, "Problem processing stream.", t);
            throw new Error("Problem processing stream.", t);
        } finally {
            try {
                is.close();
            } catch (Throwable ignore) {
                // ignore
            }

        }
    }

    //==========================================================================
    //
    // PROTOCOL processing
    //
    //==========================================================================

    private void writeCommunicationProtocol(final long callId, final boolean isRequest,
            final String url, byte[] contentBytes) {
        String content = null;
        if (contentBytes != null) {
            try {
                // If decoding throws, content stays null and the entry is written with only its
                // URL header.
                content = new String(contentBytes, ValueManager.CHARSET_UTF8);
            } catch (Throwable t) {
                // catch: then just no communication protocol
            }
        }
        writeCommunicationProtocol(callId, isRequest, url, content);
    }

    private void writeCommunicationProtocol(final long callId, final boolean isRequest,
            final String url, String content) {
        // Checked first, so a disabled protocol costs no file-name work.
        if (!m_withProtocol)
            return;

        if (m_protocolDirectory == null)
            return;
        String fileUrl = ValueManager.convertStringIntoFileName(url, false);
        String fileName = null;
        // For example, call id 42 with a converted URL part "x" gives the directory followed by
        // "42_request_x.txt", or "42_response_x.txt" for a response.
        if (isRequest)
            fileName = m_protocolDirectory + callId + "_request_" + fileUrl + ".txt";
        else
            fileName = m_protocolDirectory + callId + "_response_" + fileUrl + ".txt";

        fileName = ValueManager.encodeIntoValidFileName(fileName, false);

        FileManager.ensureDirectoryForFileExists(fileName);

        // The first write to a name creates the file with a "URL: …" header and a blank line.
        // Later writes with the same call id and direction append the content followed by a
        // newline.
        if (!FileManager.checkIfFileExists(fileName)) {
            if (content != null)
                content = "URL: " + url + "\n\n" + content;
            else
                content = "URL: " + url + "\n\n";
            FileManager.writeUTF8File(fileName, content, false);
        } else {
            FileManager.appendUTF8ToFile(fileName, content + "\n", false);
        }

    }

    //==========================================================================
    //
    // METHOD specific processing
    //
    //==========================================================================
    private byte[] readURLContentFile(String urlString) {
        String fileName = null;
        if (urlString.startsWith("file:///")) {
            // A Unix path keeps its leading slash; a Windows path starts with its drive letter.
            fileName = urlString.substring(urlString.matches("file:///[A-Za-z]:.*") ? "file:///".length() : "file://".length());
        } else if (urlString.startsWith("file://")) {
            fileName = urlString.substring("file://".length());
            AppLog.L.log(AppLog.LL_INF, "Mal-formed file URL: " + urlString);
        } else {
            // A "file:" URL without "//" ends here, and the caller turns the Error into its own
            // Error or into null.
            throw new Error("Could not interpret file-based URL: " + urlString);
        }
        return FileManager.readFile(fileName, true);
    }

    private byte[] readURLContentHttp(IProtocolOutput protocol, String urlString,
            Map<String, String> headerParams, String userName, String password) throws Exception {
        // A null protocol is replaced by a ProtocolOutputNoOutput so the stream transfer always
        // receives an object.
        Object output = protocol;
        if (output == null)
            output = new ProtocolOutputNoOutput();

        long callId = newCallId();

        // The host is normalized before both the request record and the connection, so the record
        // shows the URL actually requested.
        urlString = rightSizeUppercaseHost(urlString);

        // The request is recorded without content, so its file holds only the URL header.
        writeCommunicationProtocol(callId, true, urlString, (String) null);
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        if (userName != null && password != null) {
            // The credentials header is set before the custom headers. Because setRequestProperty
            // replaces existing values, an "Authorization" entry in headerParams overrides it.
            // Entries with a null value are skipped.
            conn.setRequestProperty("Authorization",
                    createHeaderBasicAuthentication(userName, password));
        }
        if (headerParams != null) {
            for (String headerParamKey : headerParams.keySet()) {
                String headerParamValue = headerParams.get(headerParamKey);
                if (headerParamValue != null) {
                    conn.setRequestProperty(headerParamKey, headerParamValue);
                }
            }
        }
        // For HTTP connections an error status throws here, so no response entry is recorded for
        // it.
        InputStream is = conn.getInputStream();
        byte[] result = StreamUtil.transferStreamContentIntoBytes((IProtocolOutput) output, is);
        writeCommunicationProtocol(callId, false, urlString, result);
        return result;
    }

    private String rightSizeUppercaseHost(String url) {
        if (url == null)
            return null;
        int index1 = url.indexOf("://");
        if (index1 < 0)
            return url;
        int index2 = url.indexOf("/", index1 + "://".length());
        if (index2 < 0)
            index2 = url.length();
        String result = url.substring(0, index1 + "://".length())
                + ValueManager.toLowerCaseId(url.substring(index1 + "://".length(), index2))
                + url.substring(index2);
        return result;
    }

    /**
     * Building new call id.
     */
    private synchronized long newCallId() {
        // Synchronized so concurrent callers never receive the same id. The post-increment returns
        // the value from before the increment. Each instance has its own counter, which starts at
        // the time of construction in milliseconds.
        return s_callIdCounter++;
    }

    private String formatCallId(long callId) {
        // Left-pads with zeros to 15 digits, so 42 becomes "000000000000042". A value longer than
        // 15 digits keeps only its last 15.
        String result = "000000000000000" + callId;
        return result.substring(result.length() - 15);
    }

}
