/*
 * Sends HTTP GET and POST requests to OpenAI endpoints through HttpDataTransfer and returns the
 * response body as text. The three public request methods all feed the six-argument sendRequest.
 * It checks the configuration, adds the OpenAI headers, then chooses a plain read, a buffered post
 * or a streamed post. Any failure is rethrown as an Error naming the URL, and that includes a
 * missing setting. The setters must be called before the first request; instance() returns a
 * fresh, unconfigured object each time.
 */
package org.daltenia.ccee.chatgpt.logic.http;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.util.valuemgmt.ValueManager;

public class HttpCommunicationChatGPT implements ICCEEConstants {

	/**
	 * The company is required by checkOpenAiConfiguration but is never sent in a header.
	 */
	String m_openAiCompany = null;

	String m_openAiProjectId = null;

	String m_openAiApiKey = null;

	boolean m_withCommunicationProtocol = false;

	public static HttpCommunicationChatGPT instance() {
		return new HttpCommunicationChatGPT();
	}

	public String getOpenAiCompany() {
		return m_openAiCompany;
	}

	public void setOpenAiCompany(String openAiCompany) {
		this.m_openAiCompany = openAiCompany;
	}

	public String getOpenAiProjectId() {
		return m_openAiProjectId;
	}

	public void setOpenAiProjectId(String openAiProjectId) {
		this.m_openAiProjectId = openAiProjectId;
	}

	public String getOpenAiApiKey() {
		return m_openAiApiKey;
	}

	public void setOpenAiApiKey(String openAiApiKey) {
		this.m_openAiApiKey = openAiApiKey;
	}

	public boolean getWithCommunicationProtocol() {
		return m_withCommunicationProtocol;
	}

	public void setWithCommunicationProtocol(boolean withCommunicationProtocol) {
		this.m_withCommunicationProtocol = withCommunicationProtocol;
	}

	public String doGet(final String uri, final Map<String, String> headers) {
		return sendRequest(uri, null, headers, false);
	}

	public String doPost(final String uri, final String body, final Map<String, String> headers) {
		return sendRequest(uri, body, headers, true);
	}

	public String doPostWithStreamResponse(final String uri, final String body, final Map<String, String> headers,
			HttpDataTransfer.IResponseStreamProcessor streamProcessor) {
		return sendRequest(uri, body, headers, true, true, streamProcessor);
	}

	private String sendRequest(final String url, final String body, Map<String, String> headers, boolean asPost) {
		return sendRequest(url, body, headers, asPost, false, null);
	}

	private String sendRequest(final String url, final String body, Map<String, String> headers, boolean asPost,
			boolean inFragments, HttpDataTransfer.IResponseStreamProcessor streamProcessor) {
		try {
			checkOpenAiConfiguration();
			// This runs after the configuration check, so the bearer and project headers never
			// carry a null. A non-null map from the caller is changed in place and gains these
			// headers.
			headers = addChatGPTHeaders(headers, null);
			if (!asPost) {
				byte[] responseBytes = HttpDataTransfer.instance().readURLContent(url, headers, true);
				return new String(responseBytes, ValueManager.CHARSET_UTF8);
			} else {
				// With a processor, the response goes to it and the method returns an empty
				// string. Without one, the whole body is buffered and decoded as UTF-8.
				if (streamProcessor == null) {
					byte[] responseBytes = HttpDataTransfer.instance().sendPost(url, body, headers);
					return new String(responseBytes, ValueManager.CHARSET_UTF8);
				} else {
					HttpDataTransfer.instance().sendPostAndStreamUTF8Response(url, body, headers, streamProcessor);
					return "";
				}
			}
		} catch (Throwable t) {
			// The catch covers Throwable, so the configuration Error arrives nested inside this
			// Error.
			throw new Error("Problem processing: " + url, t);
		}
	}

	private Map<String, String> addChatGPTHeaders(Map<String, String> headers, String contentType) {
		if (headers == null)
			headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + m_openAiApiKey);
		headers.put("OpenAI-Project", m_openAiProjectId);
		// The only caller passes null here, so every request sends application/json, including
		// GET.
		if (contentType == null)
			headers.put("Content-Type", "application/json");
		else
			headers.put("Content-Type", contentType);
		// This beta header is added to every request, whichever endpoint it goes to.
		headers.put("OpenAI-Beta", "assistants=v2");
		return headers;
	}

	protected void checkOpenAiConfiguration() {
		// The check covers only null; an empty string passes and is sent as it is.
		if (m_openAiApiKey == null || m_openAiProjectId == null || m_openAiCompany == null) {
			throw new Error("OpenAI not correctly setup: apiKey, projectId, company need to be configured.");
		}
	}

}
