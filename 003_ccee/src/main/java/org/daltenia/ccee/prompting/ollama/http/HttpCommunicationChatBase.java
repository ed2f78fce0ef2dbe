/*
 * Base HTTP client for the chat and vector-store calls. It opens an HttpURLConnection, writes an
 * optional UTF-8 body, and returns the reply either whole or line by line to an executor. Every
 * request and response is also written to text files in a log directory under the servlet temp
 * directory, created once when the class loads. Any failure is rethrown as an Error carrying the
 * URL and, when the server sent one, its error body.
 */
package org.daltenia.ccee.prompting.ollama.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.general.IExecuteOnObject;
import org.daltenia.util.valuemgmt.ValueManager;

public class HttpCommunicationChatBase {

  /**
   * Shared by all instances; it ends with a slash so file names can be appended directly.
   */
  static String s_dirCommunicationProtocol;
  static {
    s_dirCommunicationProtocol = HttpSessionAccess.getServletTempDirectory() + "/prompting/httplog/";
    s_dirCommunicationProtocol = ValueManager.encodeIntoValidFileName(s_dirCommunicationProtocol, true);
    FileManager.ensureDirectoryExists(s_dirCommunicationProtocol);
  }

  /**
   * Kept for subclasses; this class itself never calls it.
   */
  IHttpCommunicationStreamCallBack m_callBack;

  public HttpCommunicationChatBase(IHttpCommunicationStreamCallBack callBack) {
    m_callBack = callBack;
  }

  protected byte[] readURLByteArray(String url) {
    try {
      URL targetURL = new URL(url);
      writeCommunicationProtocol(true, targetURL.toString(), null);
      HttpURLConnection con = (HttpURLConnection) targetURL.openConnection();
      con.setRequestMethod("GET");
      con.setDoOutput(true);
      InputStream is = con.getInputStream();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      StreamUtil.transferStreamContent(is, bos);
      byte[] result = bos.toByteArray();
      // Only the byte count is logged, not the content.
      writeCommunicationProtocol(false, targetURL.toString(), "Byte array: " + result.length);
      return result;
    } catch (Throwable t) {
      throw new Error("Problem calling url: " + url, t);
    }
  }

  protected String sendRequest(String url, String body, Map<String, String> headers, boolean asPost, boolean inFragments,
      IExecuteOnObject<String> executor) {
    HttpURLConnection con = null;
    try {
      URL targetURL = new URL(url);

      con = (HttpURLConnection) targetURL.openConnection();
      // A null body is logged as empty text, and nothing is written to the connection for it.
      String requestJson = body == null ? "" : body;

      writeCommunicationProtocol(true, targetURL.toString(), requestJson);

      if (asPost)
        con.setRequestMethod("POST");
      else
        con.setRequestMethod("GET");
      // Output is enabled even for GET; the body is written only when one is given.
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

      InputStream is = con.getInputStream();

      // In fragment mode, each line is logged and handed to the executor as it arrives. The method
      // then returns an empty string, because the content has already been consumed.
      if (inFragments) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, ValueManager.CHARSET_UTF8))) {
          while (true) {
            String line = reader.readLine();
            if (line == null)
              break;
            writeCommunicationProtocol(false, targetURL.toString(), line);
            if (executor != null)
              executor.execute(line);
          }
        } catch (Throwable t) {
          throw new Error("Problem processing stream.", t);
        }
        return "";
      } else {
        byte[] responseBytes = StreamUtil.transferStreamContentIntoBytes(is);
        String json = new String(responseBytes, ValueManager.CHARSET_UTF8);

        writeCommunicationProtocol(false, targetURL.toString(), json);

        return json;
      }
    } catch (Throwable t) {
      // Reads the server's error body, if any, so it appears in the thrown message. Failures while
      // reading it are ignored and leave text null, which keeps the original cause.
      String text = null;
      if (con != null) {
        try {
          InputStream is = con.getErrorStream();
          byte[] responseBytes = StreamUtil.transferStreamContentIntoBytes(is);
          text = new String(responseBytes, ValueManager.CHARSET_UTF8);
          System.out.println(text);
        } catch (Throwable e) {
        }
      }
      throw new Error("Problem processing: " + url + ", " + text, t);
    } finally {
      // Disconnect runs on success and on failure alike.
      if (con != null)
        con.disconnect();
    }
  }

  protected void writeCommunicationProtocol(boolean isRequest, String url, String request) {
    // A timestamp to the millisecond keeps files apart. Entries for the same URL and direction
    // written within one millisecond share a file name and are appended to that file.
    String date = ValueManager.convertObject2DisplayString(new Date(), "datetime", "yyyyMMdd_HHmmssSSS", TimeZone.getDefault().getID(), false);
    String fileUrl = ValueManager.convertStringIntoFileName(url, false);
    String fileName = null;
    if (isRequest)
      fileName = s_dirCommunicationProtocol + date + "_request_" + fileUrl + ".txt";
    else
      fileName = s_dirCommunicationProtocol + date + "_response_" + fileUrl + ".txt";
    fileName = ValueManager.encodeIntoValidFileName(fileName, false);
    FileManager.ensureDirectoryForFileExists(fileName);
    if (request != null)
      request = "URL: " + url + "\n\n" + request;
    else
      request = "URL: " + url + "\n\n";
    FileManager.appendUTF8ToFile(fileName, request + "\n", false);
  }
}
