/*
 * Tool-capable chat client, built on PromptingWithToolsBase, that talks to a chat backend's
 * extended endpoints. startNewMessageExecute opens a session once and posts only the messages not
 * sent before: the earlier ones as systemMessages and the last as promptText with its image URLs,
 * plus the tool definition when a tool is set. The streamed reply is cut into JSON objects at
 * lines holding only "}" and dispatched by responseType. Text deltas and interim messages go to
 * the base class's processing methods, tool calls to callBackTools, and errors are appended as
 * markdown before completing. Tool outputs from processToolOutputExecute go to sendToolOutputsExt
 * and are read by the same parser, and resource reports carried in interim messages are kept by
 * query id for getReportedResourceInfo.
 */
package org.daltenia.ccee.prompting.kbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IPromptingListener;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.ccee.prompting.PromptingWithToolsBase;
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingRapidAIKnowledge extends PromptingWithToolsBase {

    String m_host = "https://chat-backend.example/api";

    String m_domain = "demos";

    /**
     * When non-empty, this user and m_kboxApikey are sent as HTTP Basic authentication on the
     * streamed requests; the openSession request carries no such header.
     */
    String m_kboxUser = null;

    String m_kboxApikey = null;

    boolean m_initialized = false;

    String m_chatSessionId;

    /**
     * Index of the last message already sent in this session; -1 means none, so the next send
     * starts at index 0.
     */
    int m_lastMessageIndex = -1;

    StringBuffer m_currentResponseMd;

    /**
     * Hashtable, so puts from the stream thread and lookups from other threads are synchronized; a
     * report with a known query id replaces the old one, and neither reset nor any other code here
     * removes entries.
     */
    Map<String, KBOXResourcesInfo> m_reportedResourceInfos = new Hashtable<String, KBOXResourcesInfo>();

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public String getDomain() {
        return m_domain;
    }

    public void setDomain(String domain) {
        m_domain = domain;
    }

    public void setKboxUser(String kboxUser) {
        m_kboxUser = kboxUser;
    }

    public String getKboxUser() {
        return m_kboxUser;
    }

    public void setKboxApikey(String kboxApikey) {
        m_kboxApikey = kboxApikey;
    }

    public String getKboxApikey() {
        return m_kboxApikey;
    }

    @Override
    public void reset() {
        // The base class is reset first; stored resource reports are kept.
        super.reset();
        m_initialized = false;
        m_chatSessionId = null;
        m_lastMessageIndex = -1;
    }

    public KBOXResourcesInfo getReportedResourceInfo(String queryId) {
        return m_reportedResourceInfos.get(queryId);
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages) {

        // The session comes first because sendMessages puts m_chatSessionId into the request.
        initializeSessionIfRequired();

        sendMessages(messages);

    }

    private void initializeSessionIfRequired() {
        if (!m_initialized) {
            String jsonRequest = JSONUtil.marshalMap(createOpenSessionMessage());
            String url = m_host + "/chatapi/openSession";
            byte[] jsonResponseBytes = HttpDataTransfer.instance().sendPost(url, jsonRequest, null);
            String jsonResponse = new String(jsonResponseBytes, ValueManager.CHARSET_UTF8);
            Map response = JSONUtil.unmarshalMap(jsonResponse);
            m_chatSessionId = (String) response.get("chatSessionId");
        }
        // Skipped if openSession throws, so the next message tries to open a session again.
        m_initialized = true;
    }

    private void sendMessages(List<PromptingMessage> messages) {
        try {
            for (IPromptingListener listener : m_listeners) {
                listener.onReponseStarted();
            }
            Map requestMap = new HashMap();
            requestMap.put("chatSessionId", m_chatSessionId);
            List systemMessages = new ArrayList();
            // With m_lastMessageIndex -1 and three messages, indices 0 and 1 become systemMessages
            // and index 2 the promptText; a later call with five messages sends index 3 as a
            // system message and 4 as the prompt. With only one new message the loop is empty and
            // systemMessages is left out.
            for (int i = m_lastMessageIndex + 1; i < messages.size() - 1; i++) {
                systemMessages.add(messages.get(i).getContent());
            }
            if (systemMessages.size() > 0) {
                requestMap.put("systemMessages", systemMessages);
            }
            // An empty messages list makes this get(-1) throw, which the catch below reports to
            // listeners.
            requestMap.put("promptText", messages.get(messages.size() - 1).getContent());
            List imageURLs = new ArrayList();
            requestMap.put("imageURLs", imageURLs);
            for (String imageURL : messages.get(messages.size() - 1).getImageURLs()) {
                imageURLs.add(imageURL);
            }
            if (m_promptingTool != null) {
                PromptingToolDef ptd = m_promptingTool.getToolDef();
                String toolJSON = ptd.toJSON();
                // The tool definition travels as a JSON string inside the request, not as a nested
                // object.
                requestMap.put("tools", toolJSON);
            }
            String jsonRequest = JSONUtil.marshalMap(requestMap);

            // Advanced before the request is sent, so these messages count as sent even if the
            // stream then fails.
            m_lastMessageIndex = messages.size() - 1;

            String url = m_host + "/chatapi/sendPromptExt";

            m_currentResponseMd = new StringBuffer();

            // Completion is not signalled here; it follows from a "completed" promptStatus or an
            // "error" object in the stream.
            processRequest(url, jsonRequest);

        } catch (Throwable t) {
            String stackTraceString = ValueManager.getStackstraceString(t);
            stackTraceString = ValueManager.encodeIntoValidXMLString(stackTraceString);
            stackTraceString = stackTraceString.replace("\n", "<br>\n");
            for (IPromptingListener listener : m_listeners) {
                listener.onResponseUpdated("<p>Problem occurred when sending message to Knowlix:<br>" + stackTraceString + "</p>");
                listener.onResponseCompleted();
            }
        }
    }

    private void processRequest(String url, String jsonRequest) {

        // Stays null when no user is set, so no authentication header is added.
        Map<String, String> headersMap = null;
        if (ValueManager.isNotEmpty(m_kboxUser)) {
            headersMap = new HashMap<>();
            HttpDataTransfer.instance().addBasicAuthenticationToHeadersMap(headersMap, m_kboxUser, m_kboxApikey);
        }

        HttpDataTransfer.instance().sendPostAndStreamUTF8Response(url, jsonRequest, headersMap, new HttpDataTransfer.DefaultResponseStreamProcessor() {

            StringBuffer i_currentLines = new StringBuffer();

            @Override
            public void processLine(String responseLine) {
                // Lines are joined without newlines and parsed once a line holding only "}"
                // arrives, as in PromptingKnowlix.
                i_currentLines.append(responseLine);
                // a line holding only "}" closes one streamed JSON object
                if ("}".equals(responseLine)) {
                    String responseLines = i_currentLines.toString();
                    i_currentLines = new StringBuffer();
                    Map response = JSONUtil.unmarshalMap(responseLines);

                    String responseType = (String) response.get("responseType");

                    // Objects with a missing or unknown responseType are parsed and ignored.
                    if ("text".equals(responseType)) {

                        String promptStatus = (String) response.get("promptStatus");
                        String responseMdDelta = (String) response.get("responseMdDelta");
                        String interimMesssage = (String) response.get("interimMessage");
                        String interimMesssageAdditionalDataType = (String) response.get("interimMessageAdditionalDataType");
                        String interimMesssageAdditionalData = (String) response.get("interimMessageAdditionalData");
                        // One object may carry a delta, an interim message and a completed status
                        // together; the delta is handled before completion so the last text is
                        // shown first.
                        if (ValueManager.isNotEmpty(responseMdDelta)) {
                            processResponseMarkdownFragmentReceived(responseMdDelta);
                        }
                        if (ValueManager.isNotEmpty(interimMesssage)) {
                            // Stored first, so the report can already be looked up through
                            // getReportedResourceInfo while the interim message is processed.
                            storeAdditionalData(interimMesssageAdditionalDataType, interimMesssageAdditionalData);
                            processResponseInterimMessage(interimMesssage, interimMesssageAdditionalDataType, interimMesssageAdditionalData);
                        }
                        if ("completed".equals(promptStatus)) {
                            processResponseCompleted();
                        }
                    } else if ("toolCalls".equals(responseType)) {
                        String callsString = (String) response.get("calls");
                        // calls is itself a JSON string inside the object, so it is unmarshalled a
                        // second time.
                        PromptingToolCalls calls = JSONUtil.unmarshalSimpleObject(callsString, PromptingToolCalls.class);
                        callBackTools(calls);
                    } else if ("error".equals(responseType)) {
                        String message = (String) response.get("message");
                        // The backend's error text is appended to the answer, then the response is
                        // completed.
                        processResponseMarkdownFragmentReceived("\n\nError occurred during communication:\n\n" + message);
                        processResponseCompleted();
                    }
                }
            }
        });
    }

    private void storeAdditionalData(String interimMesssageAdditionalDataType, String interimMesssageAdditionalData) {
        // additional data as part of the streamed messages, like resource list
        try {
            if (ValueManager.isNotEmpty(interimMesssageAdditionalDataType) && ValueManager.isNotEmpty(interimMesssageAdditionalData)) {
                // Only this class's fully qualified name is recognised as a data type; other types
                // are ignored.
                if (KBOXResourcesInfo.class.getName().equals(interimMesssageAdditionalDataType)) {
                    KBOXResourcesInfo ri = JSONUtil.unmarshalSimpleObject(interimMesssageAdditionalData, KBOXResourcesInfo.class);
                    m_reportedResourceInfos.put(ri.getQueryId(), ri);
                }
            }
        } catch (Throwable t) {
            // A report that fails to parse, or lacks a queryId (Hashtable rejects null keys), is
            // only logged so the stream keeps going.
            AppLog.L.log(AppLog.LL_INF, "Problem processing interimMessageAdditionalData: " + t, t);
        }
    }

    @Override
    protected void processToolOutputExecute(PromptingToolOutputs ptos) {
        // The outputs are marshalled to a JSON string and sent as a string field of the request.
        String json = JSONUtil.marshalSimpleObject(ptos);
        Map requestMap = new HashMap();
        requestMap.put("chatSessionId", m_chatSessionId);
        requestMap.put("toolOutputsJSON", json);
        // The tool definition is sent again with the outputs, as in sendMessages.
        if (m_promptingTool != null) {
            PromptingToolDef ptd = m_promptingTool.getToolDef();
            String toolJSON = ptd.toJSON();
            requestMap.put("tools", toolJSON);
        }
        String url = m_host + "/chatapi/sendToolOutputsExt";
        // Failures here are not caught in this method and propagate to its caller.
        processRequest(url, JSONUtil.marshalMap(requestMap));
    }

    /**
     * Body of the openSession request: {"clientType": <domain>}.
     */
    private Map createOpenSessionMessage() {
        Map result = new HashMap();
        result.put("clientType", m_domain);
        return result;
    }

}
