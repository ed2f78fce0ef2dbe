/*
 * Carries a conversation to a remote chat service as a tool-capable prompt channel.
 * startNewMessageExecute receives the conversation as a list, opens a session once, and posts to
 * sendPromptExt only the messages added since the previous send. Streamed JSON objects are sorted
 * by responseType into markdown fragments, completion, tool-call requests or error text, and each
 * kind is handled through inherited methods. Tool results go back to sendToolOutputsExt on the
 * same session and are read by the same stream handler, so one reply can alternate between text
 * and tool rounds. m_lastMessageIndex links successive sends, and reset clears it along with the
 * session.
 */
package org.daltenia.ccee.prompting.knowlix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.IPromptingListener;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.ccee.prompting.PromptingWithToolsBase;
import org.daltenia.util.general.IExecuteOnObject;
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingRapidAIKnowledge extends PromptingWithToolsBase {

    String m_host = "https://chat-service.example/kbox";
    
    String m_domain = "demos";
        
    boolean m_initialized = false;
    
    String m_chatSessionId;
    
    /**
     * Index of the last message already sent in this session; -1 means none, so the next send
     * starts from index 0.
     */
    int m_lastMessageIndex = -1;
    
    StringBuffer m_currentResponseMd;
    
    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        this.m_host = host;
    }

    public String getDomain() {
        return m_domain;
    }

    public void setDomain(String domain) {
        this.m_domain = domain;
    }

    /**
     * Runs the base reset first, then drops the session and the sent-message index, so the next
     * send opens a new session and resends the whole list.
     */
    public void reset() {
        super.reset();
        m_initialized = false;
        m_chatSessionId=null;
        m_lastMessageIndex = -1;
    }

    /**
     * The session must exist before sendMessages puts its id into the request.
     */
    protected void startNewMessageExecute(List<PromptingMessage> messages) {
        initializeSessionIfRequired();
        sendMessages(messages);
    }
        
    private void initializeSessionIfRequired() {
        if (!m_initialized) {
            String jsonRequest = JSONUtil.marshalMap(createOpenSessionMessage());
            String url = m_host + "/chatapi/openSession";
            byte[] jsonResponseBytes = HttpDataTransfer.instance().sendPost(url, jsonRequest, null);
            String jsonResponse = new String(jsonResponseBytes, ValueManager.CHARSET_UTF8);
            Map responseMap = JSONUtil.unmarshalMap(jsonResponse);
            m_chatSessionId = (String)responseMap.get("chatSessionId");
        }
        // Reached only if the open succeeded or was skipped; a failed open leaves the flag false,
        // so the next call tries again.
        m_initialized = true;
    }
            
    private void sendMessages(List<PromptingMessage> messages) {
        try {
            // Listeners hear about the start before the request is built, so an error caught below
            // still follows a started call.
            for (IPromptingListener listener : m_listeners) {
                listener.onReponseStarted();
            }
            Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("chatSessionId", m_chatSessionId);
            List<String> systemMessages = new ArrayList<String>();
            // Every unsent message except the last goes out as a system message. With
            // m_lastMessageIndex at -1 and four messages, indices 0 to 2 become system messages
            // and index 3 is the prompt; a later call with six messages sends index 4 as a system
            // message and index 5 as the prompt.
            for (int i=m_lastMessageIndex+1; i<messages.size()-1; i++) {
                systemMessages.add( messages.get(i).getContent() );
            }
            // The key is left out entirely when there are no new earlier messages.
            if (systemMessages.size()>0) {
                requestMap.put("systemMessages", systemMessages );
            }
            // With an empty list this reads index -1 and throws, and the catch below reports that
            // to listeners.
            requestMap.put("promptText", messages.get(messages.size()-1).getContent());
            List<String> imageURLs = new ArrayList<String>();
            requestMap.put("imageURLs", imageURLs);
            for (String imageURL: messages.get(messages.size()-1).getImageURLs()) {
                imageURLs.add(imageURL);
            }
            // While a tool is set, its definition is converted to a tools list by OpenAIJson and
            // sent with every prompt.
            if (m_promptingTool != null)  {
                PromptingToolDef ptd = m_promptingTool.getToolDef();
                List toolList = OpenAIJson.instance().createPromptingToolListRepsonsesAPI(ptd);
                requestMap.put("tools", toolList);
            }
            String jsonRequest = JSONUtil.marshalMap(requestMap);
            // Updated before the request runs, so these messages count as sent even if streaming
            // later fails.
            m_lastMessageIndex = messages.size()-1;
            String url = m_host + "/chatapi/sendPromptExt";
            m_currentResponseMd = new StringBuffer();
            processRequest(url, jsonRequest);            
        } 
        catch (Throwable t) {
            // The trace is XML-escaped before newlines become <br>, so the inserted tags survive;
            // listeners get it as HTML and then a completed call.
            String stackTraceString = ValueManager.getStackstraceString(t);
            stackTraceString = ValueManager.encodeIntoValidXMLString(stackTraceString);
            stackTraceString = stackTraceString.replace("\n", "<br>\n");
            for (IPromptingListener listener : m_listeners) {
                listener.onResponseUpdated("<p>Problem occurred when sending message to Knowlix:<br>" + stackTraceString + "</p>");
                listener.onResponseCompleted();
            }
        }
    }
        
    /**
     * Shared by prompt and tool-output requests. It returns when the stream ends, while completion
     * is signalled from inside the handler when the service reports it.
     */
    private void processRequest(String url, String jsonRequest) {
        HttpDataTransfer.instance().sendPostAndStreamUTF8Response(
            url, 
            jsonRequest, 
            null, 
            new HttpDataTransfer.DefaultResponseStreamProcessor() {
                StringBuffer i_currentLines = new StringBuffer();
                public void processLine(String responseLine) {
                    i_currentLines.append(responseLine);
                    // a line consisting of a single closing brace ends one streamed JSON object
                    if ("}".equals(responseLine)) {
                        String responseLines = i_currentLines.toString();
                        i_currentLines = new StringBuffer();
                        Map streamedResponseMap = JSONUtil.unmarshalMap(responseLines);
                        // Objects with any other or missing responseType are parsed and then
                        // ignored.
                        String responseType = (String)streamedResponseMap.get("responseType");
                        // Text streaming
                        if ("text".equals(responseType)) {
                            String promptStatus = (String)streamedResponseMap.get("promptStatus");
                            String responseMdDelta = (String)streamedResponseMap.get("responseMdDelta");
                            if (responseMdDelta != null) {
                                processResponseMarkdownFragmentReceived(responseMdDelta);
                            }
                            // Completion is triggered only by a completed status in a text object,
                            // not by the stream ending.
                            if ("completed".equals(promptStatus))
                                processResponseCompleted();
                        }
                        // Tool calls
                        else if ("toolCalls".equals(responseType)) {
                            // The calls arrive as a JSON string inside the object, so they are
                            // parsed a second time into PromptingToolCalls before callBackTools
                            // receives them.
                            String callsString = (String)streamedResponseMap.get("calls");
                            PromptingToolCalls calls = JSONUtil.unmarshalSimpleObject(callsString, PromptingToolCalls.class);
                            callBackTools(calls);
                        }
                        // Error
                        else if ("error".equals(responseType)) {
                            String message = (String)streamedResponseMap.get("message");
                            // The error is appended to the reply as markdown and then ends it, so
                            // listeners see a completion in this case too.
                            processResponseMarkdownFragmentReceived("\n\nError occurred during communication:\n\n" + message);
                            processResponseCompleted();
                        }
                    }
                }
            });
    }
    
    protected void processToolOutputExecute(PromptingToolOutputs ptos) {
        // There is no try block here, so failures propagate to the caller. The outputs are
        // embedded as a JSON string, not a nested object, under toolOutputsJSON.
        String json = JSONUtil.marshalSimpleObject(ptos);
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("chatSessionId", m_chatSessionId);
        requestMap.put("toolOutputsJSON", json);
        String url = m_host + "/chatapi/sendToolOutputsExt";
        String jsonRequest = JSONUtil.marshalMap(requestMap);
        processRequest(url, jsonRequest);
    }
            
    private Map createOpenSessionMessage() {
        Map result = new HashMap();
        // The configured domain is sent under the clientType key.
        result.put("clientType", m_domain);
        return result;
    }    
}
