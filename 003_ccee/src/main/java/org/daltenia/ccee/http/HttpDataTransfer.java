/*
 * Fetches content over HTTP(S) or from local files and sends POST requests, behind a replaceable
 * process-wide instance. Reads dispatch on the URL prefix: "file:" URLs go to FileManager, and
 * everything else opens a URLConnection with optional Basic authentication and collects the
 * response into a byte array through StreamUtil. The withError flag on the read methods decides
 * whether a failure becomes an Error or a null return. Both POST methods always wrap failures in
 * an Error.
 */
package org.daltenia.ccee.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Security;
import java.util.Base64;
import java.util.Map;

import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.protocol.IProtocolOutput;
import org.daltenia.util.valuemgmt.ValueManager;

public class HttpDataTransfer {

	/**
	 * Created eagerly at class load. initialize swaps it, for example for a subclass, and every
	 * later instance() call returns the replacement.
	 */
	private static HttpDataTransfer s_instance = new HttpDataTransfer();

	public static HttpDataTransfer instance() {
		return s_instance;
	}

	public static void initialize(HttpDataTransfer instance) {
		s_instance = instance;
	}

	/**
	 * The security property is JVM-wide, so constructing any instance changes address caching for
	 * the whole process.
	 */
	public HttpDataTransfer() {
		try {
			// ensures that java does not store negative buffer for address
			// resolution ("host not found")
			Security.setProperty("networkaddress.cache.negative.ttl", "0");
		} catch (Throwable t) {
			// we just ignore this
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Read of data
	// //////////////////////////////////////////////////////////////////////
	public String readUrlContentAsUTF8String(String urlString, boolean withError) {
		return readUrlContentAsUTF8String(urlString, null, null, withError);
	}

	public String readUrlContentAsUTF8String(String urlString, String userName, String password, boolean withError) {
		// The inner read always runs with withError true, so every failure arrives here as a
		// Throwable. This method then either throws a new Error without the original cause or
		// returns null.
		try {
			byte[] bytes = readURLContent(urlString, userName, password, true);
			// Bytes are decoded as UTF-8 regardless of any charset the server declares.
			String result = new String(bytes, "UTF-8");
			return result;
		} catch (Throwable t) {
			if (withError) {
				throw new Error("Problem reading from urlString: " + urlString);
			}
		}
		return null;
	}

	public byte[] readURLContent(String urlString, boolean withError) {
		return readURLContent(urlString, null, null, withError);
	}

	public byte[] readURLContent(IProtocolOutput protocol, String urlString, boolean withError) {
		return readURLContent(protocol, urlString, null, null, withError);
	}

	public byte[] readURLContent(String urlString, String userName, String password, boolean withError) {
		return readURLContent(null, urlString, userName, password, withError);
	}

	public byte[] readURLContent(IProtocolOutput protocol, String urlString, String userName, String password, boolean withError) {
		try {
			// Only the exact prefix "file:" selects the file path. A null urlString throws here
			// and is handled by the catch like any other failure.
			if (!urlString.startsWith("file:"))
				return readURLContentHttp(protocol, urlString, userName, password);
			else
				return readURLContentFile(urlString);
		} catch (Throwable t) {
			if (withError)
				throw new Error("Problem reading data from URL: " + urlString, t);
			else
				return null;
		}
	}

	public String createHeaderBasicAuthentication(String userName, String password) {
		if (userName != null && password != null) {
			// Example: "a" and "b" become "a:b", encoded as "YTpi", giving "Basic YTpi". The bytes
			// come from the platform default charset. The method returns null unless both values
			// are non-null.
			byte[] authEncBytes = Base64.getEncoder().encode((userName + ":" + password).getBytes());
			String authStringEnc = new String(authEncBytes);
			return "Basic " + authStringEnc;
		}
		return null;
	}

	public byte[] sendPost(String url, String body, Map<String, String> headers) {
		HttpURLConnection con = null;

		try {
			URL targetURL = new URL(url);

			con = (HttpURLConnection) targetURL.openConnection();
			String requestJson = body == null ? "" : body;

			con.setRequestMethod("POST");

			con.setDoOutput(true);

			// Headers are applied in the map's iteration order. A later setRequestProperty for the
			// same key replaces an earlier value.
			if (headers != null) {
				for (String headerKey : headers.keySet()) {
					String headerValue = headers.get(headerKey);
					con.setRequestProperty(headerKey, headerValue);
				}
			}

			// With a null body nothing is written, although doOutput is still set.
			if (body != null) {
				byte[] bodyBytes = body.getBytes(ValueManager.CHARSET_UTF8);
				ByteArrayInputStream bis = new ByteArrayInputStream(bodyBytes);
				StreamUtil.transferStreamContent(bis, con.getOutputStream());
			}

			// getInputStream sends the request. For an HTTP error status it throws an IOException,
			// which the catch turns into an Error.
			InputStream is = con.getInputStream();

			byte[] result = StreamUtil.transferStreamContentIntoBytes(is);

			return result;
		} catch (Throwable t) {
			throw new Error("Problem processing: " + url, t);
		}
	}

	public InputStream sendPostAndStreamResponse(String url, String body, Map<String, String> headers) {
		HttpURLConnection con = null;

		try {
			URL targetURL = new URL(url);

			con = (HttpURLConnection) targetURL.openConnection();
			String requestJson = body == null ? "" : body;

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

			// The caller owns the returned stream and must read and close it, since the response
			// is not buffered here.
			InputStream is = con.getInputStream();

			return is;
		} catch (Throwable t) {
			throw new Error("Problem processing: " + url, t);
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Internal methods
	// //////////////////////////////////////////////////////////////////////
	private byte[] readURLContentFile(String urlString) {
		String fileName = urlString.startsWith("file://") ? urlString.substring("file://".length()) : urlString.substring("file:".length());
		return FileManager.readFile(fileName, true);
	}

	private byte[] readURLContentHttp(IProtocolOutput protocol, String urlString, String userName, String password) throws Exception {

		urlString = rightSizeUppercaseHost(urlString);

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// The form Content-Type header is sent on every read, even though the request carries no
		// body.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Authentication is added only when both credentials are non-null, matching the null
		// return of createHeaderBasicAuthentication.
		if (userName != null && password != null) {
			conn.setRequestProperty("Authorization", createHeaderBasicAuthentication(userName, password));
		}
		InputStream is = conn.getInputStream();
		byte[] result = StreamUtil.transferStreamContentIntoBytes(protocol, is);
		return result;
	}

	private String rightSizeUppercaseHost(String url) {
		if (url == null) {
			return null;
		}
		int index1 = url.indexOf("://");
		if (index1 < 0) {
			return url;
		}
		int index2 = url.indexOf("/", index1 + "://".length());
		if (index2 < 0) {
			index2 = url.length();
		}
		String result = url.substring(0, index1 + "://".length()) + ValueManager.toLowerCaseId(url.substring(index1 + "://".length(), index2))
				+ url.substring(index2);
		return result;
	}

}
