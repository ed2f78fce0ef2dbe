/*
 * Sends authenticated HTTP requests to the OpenAI service and returns the response body as UTF-8
 * text. The public get, post and streaming-post calls all go through one sendRequest. It first
 * checks that an API key is present, then adds the authorization, project, content-type and beta
 * headers from this instance's fields, and finally hands the request to HttpDataTransfer. Key and
 * project id are read from configuration when the object is built, so setters must be called
 * before a request for their values to be used.
 */
package org.daltenia.ccee.chatgpt.logic.http;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.util.valuemgmt.ValueManager;

public class HttpCommunicationChatGPT implements ICCEEConstants {

	/**
	 * Returns a fresh object on every call. Key and project start from the settings openai_apikey
	 * and openai_projectid; callers may set other values on that same instance before sending.
	 */
	public static HttpCommunicationChatGPT instance() {
		return new HttpCommunicationChatGPT();
	}
	
	String m_openAiCompany = null;
	/**
	 * Read once per instance at construction from the default configuration context, so a changed
	 * setting is seen only by objects created afterwards.
	 */
	String m_openAiProjectId = Config.getConfigValue("openai_projectid");
	String m_openAiApiKey = Config.getConfigValue("openai_apikey");

	boolean m_withCommunicationProtocol = false;

	public String getOpenAiCompany() {
		return m_openAiCompany;
	}

	public void setOpenAiCompany(String p_openAiCompany) {
		m_openAiCompany = p_openAiCompany;
	}

	public String getOpenAiProjectId() {
		return m_openAiProjectId;
	}

	public void setOpenAiProjectId(String p_openAiProjectId) {
		m_openAiProjectId = p_openAiProjectId;
	}

	public String getOpenAiApiKey() {
		return m_openAiApiKey;
	}

	public void setOpenAiApiKey(String p_openAiApiKey) {
		m_openAiApiKey = p_openAiApiKey;
	}

	public boolean getWithCommunicationProtocol() {
		return m_withCommunicationProtocol;
	}

	public void setWithCommunicationProtocol(boolean p_withCommunicationProtocol) {
		m_withCommunicationProtocol = p_withCommunicationProtocol;
	}

	public String doGet(final String p_uri, final Map<String, String> p_headers) {
		return sendRequest(p_uri, null, p_headers, false);
	}

	public String doPost(final String p_uri, final String p_body, final Map<String, String> p_headers) {
		return sendRequest(p_uri, p_body, p_headers, true);
	}

	public String doPostWithStreamResponse(final String p_uri, final String p_body,
			final Map<String, String> p_headers, HttpDataTransfer.IResponseStreamProcessor streamProcessor) {
		return sendRequest(p_uri, p_body, p_headers, true, true, streamProcessor);
	}

	private String sendRequest(final String p_url, final String p_body, Map<String, String> p_headers, boolean p_asPost) {
		return sendRequest(p_url, p_body, p_headers, p_asPost, false, null);
	}
	
	private String sendRequest(final String p_url, final String p_body, Map<String, String> p_headers, boolean p_asPost, boolean p_inFragments, HttpDataTransfer.IResponseStreamProcessor streamProcessor) {
		try {
			checkOpenAiConfiguration();
			// A map passed in by the caller is written into directly, so Authorization,
			// Content-Type and OpenAI-Beta replace any values it already held, and the caller sees
			// the added headers afterwards.
			p_headers = addChatGPTHeaders(p_headers, null);

			if (!p_asPost) {
				byte[] responseBytes = HttpDataTransfer.instance().readURLContent(p_url, p_headers, true);
				return new String(responseBytes, ValueManager.CHARSET_UTF8);
			}
			// With a processor, the response goes to it as UTF-8 text and the method returns an
			// empty string instead of the body.
			if (streamProcessor == null) {
				byte responseBytes[] = HttpDataTransfer.instance().sendPost(p_url, p_body, p_headers);
				return new String(responseBytes, ValueManager.CHARSET_UTF8);
			}
			else {
				HttpDataTransfer.instance().sendPostAndStreamUTF8Response(
						p_url, p_body, p_headers, streamProcessor);
				return "";
			}
		} catch (Throwable t) {
			// Any Throwable, including the missing-key Error from the check above, is rethrown as
			// an Error that names the URL and carries the cause.
			throw new Error("Problem processing: " + p_url, t);
		}
	}

	private Map<String, String> addChatGPTHeaders(Map<String, String> p_headers, String p_contentType) {
		if (p_headers == null) {
			p_headers = new HashMap<String, String>();
		}
		p_headers.put("Authorization", "Bearer " + m_openAiApiKey);
		if (ValueManager.isNotEmpty(m_openAiProjectId)) {
			p_headers.put("OpenAI-Project", m_openAiProjectId);
		}
		// Every call in this class passes null, so requests made here always carry
		// application/json.
		if (p_contentType == null) {
			p_headers.put("Content-Type", "application/json");
		} else {
			p_headers.put("Content-Type", p_contentType);
		}
		p_headers.put("OpenAI-Beta", "assistants=v2");
		return p_headers;
	}
	
	protected void checkOpenAiConfiguration() {
		// Only a null key stops the request; the key comes from openai_apikey or setOpenAiApiKey.
		if (m_openAiApiKey == null) {
			throw new Error("OpenAI not correctly setup: apiKey need to be configured.");
		}
	}
	
}
