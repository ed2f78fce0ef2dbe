/*
 * Sends chat prompts to a remote service over HTTP and passes the streamed reply text to
 * registered listeners. A message is handled on the caller's thread or on a new
 * PromptingRequestThread, and both paths run the same steps: open a session once through
 * openSession, keep its id, then post the prompt to sendPrompt with that id. The reply arrives as
 * a run of multi-line JSON objects. Each object is parsed, and its text goes to every listener
 * between a started callback and a completed callback. A volatile cancel flag, checked on each
 * streamed line, lets a caller abort the exchange, and reset forces a new session.
 */
package org.daltenia.ccee.prompting.knowlix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.IPromptingChat;
import org.daltenia.ccee.prompting.IPromptingListener;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.util.LinkWithDataDefinitionFinder;
import org.daltenia.util.general.IExecuteOnObject;
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingKnowlix implements IPromptingChat {

    String m_host = "https://chat-service.example/kbox";
    
    String m_domain = "demos";
        
    /**
     * Copy-on-write so the request thread can iterate while other threads add or remove listeners;
     * since it is a set, adding the same listener twice has no effect.
     */
    Set<IPromptingListener> m_listeners = new CopyOnWriteArraySet<IPromptingListener>();
        
    boolean m_initialized = false;
     
    /**
     * Volatile because cancelCurrentRequest usually runs on a different thread from the stream
     * processor that reads the flag.
     */
    volatile boolean m_cancelled = false;
    
    /**
     * Set from the openSession response and sent with every prompt; null before the first open and
     * after reset.
     */
    String m_chatSessionId;
    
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

    public void startNewMessage(String messageContent, boolean synchronous) {
        startNewMessage( new PromptingMessage("user", messageContent), synchronous);
    }
        
    public void startNewMessage(PromptingMessage message, boolean synchronous) {
        // Cleared before each request so a cancel issued for an earlier message does not abort
        // this one.
        m_cancelled = false;
        if (synchronous) {
            processNewMessage(message);
        }
        else {
            // Each asynchronous call starts its own thread, which runs the same path as the
            // synchronous branch.
            new PromptingRequestThread(message).start();
        }
    }
    
    public void cancelCurrentRequest() {
        m_cancelled = true;
    }

    public void addPromptingListener(IPromptingListener promptingListener) {
        m_listeners.add(promptingListener);
    }

    public void removePromptingListener(IPromptingListener promptingListener) {
        m_listeners.remove(promptingListener);
    }
    
    public void reset() {
        // Clearing the flag makes the next message open a fresh session instead of reusing the old
        // id.
        m_initialized = false;
        m_cancelled = false;
        m_chatSessionId = null;
    }

    private void processNewMessage(PromptingMessage message) {
        try {
            initializeSessionIfRequired();
            sendMessage(message);
        } 
        catch (Throwable t) {
            // Reached mostly when opening the session fails, because sendMessage catches its own
            // errors. The trace is XML-escaped before newlines become <br>, so the inserted tags
            // are not escaped. Listeners get it as HTML, followed by a completed call.
            String stackTraceString = ValueManager.getStackstraceString(t);
            stackTraceString = ValueManager.encodeIntoValidXMLString(stackTraceString);
            stackTraceString = stackTraceString.replace("\n", "<br>\n");
            for (IPromptingListener listener : m_listeners) {
                listener.onResponseUpdated("<p>Problem occurred when sending message to Knowlix:<br>" + stackTraceString + "</p>");
                listener.onResponseCompleted();
            }
        }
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
        // Reached only if the open succeeded or was skipped; if the POST or parsing throws, the
        // flag stays false and the next message tries to open a session again.
        m_initialized = true;
    }
        
    private void sendMessage(PromptingMessage message) {
        try {
            for (IPromptingListener listener : m_listeners) {
                // Listeners hear about the start before the request is built, so an error caught
                // below still follows a started call.
                listener.onReponseStarted();
            }
            Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("chatSessionId", m_chatSessionId);
            requestMap.put("promptText", message.getContent());
            // An empty list is sent when the message has no images, so the key is always present
            // in the request.
            List<String> imageURLs = new ArrayList<String>();
            requestMap.put("imageURLs", imageURLs);
            for (String imageURL: message.getImageURLs()) {
                imageURLs.add(imageURL);
            }
            String jsonRequest = JSONUtil.marshalMap(requestMap);
            String url = m_host + "/chatapi/sendPrompt";
            HttpDataTransfer.instance().sendPostAndStreamUTF8Response(
                url, 
                jsonRequest, 
                null, 
                new HttpDataTransfer.DefaultResponseStreamProcessor() {
                    StringBuffer i_currentLines = new StringBuffer();
                    public void processLine(String responseLine) {
                        // Checked per line, so a cancel takes effect only when the next line
                        // arrives. The thrown Error stops this processor, and if it propagates it
                        // is reported by the catch below like any other failure.
                        if (m_cancelled==true)
                            throw new Error("Message was cancelled.");
                        i_currentLines.append(responseLine);
                        // a line consisting of a single closing brace ends one streamed JSON object
                        if ("}".equals(responseLine)) {
                            // Lines are joined without separators, then the buffer is replaced so
                            // the next object starts empty; for example the lines "{",
                            // "\"responseText\": \"Hi\"" and "}" become one parseable object.
                            String responseLines = i_currentLines.toString();
                            i_currentLines = new StringBuffer();
                            Map streamedResponseMap = JSONUtil.unmarshalMap(responseLines);
                            String promptStatus = (String)streamedResponseMap.get("promptStatus");
                            String responseText = (String)streamedResponseMap.get("responseText");
                            // Objects without responseText produce no listener call.
                            if (responseText != null) {
                                responseText = LinkWithDataDefinitionFinder.instance().cleanUpLinksWithDataDefinition(responseText);
                                for (IPromptingListener listener: m_listeners) {
                                    listener.onResponseUpdated( responseText );
                                }
                            }
                        }
                    }
                });
            // Runs once the streaming call returns normally; on failure the catch sends completed
            // instead.
            for (IPromptingListener listener : m_listeners) {
                listener.onResponseCompleted();
            }                    
        } 
        catch (Throwable t) {
            String stackTraceString = ValueManager.getStackstraceString(t);
            stackTraceString = ValueManager.encodeIntoValidXMLString(stackTraceString);
            stackTraceString = stackTraceString.replace("\n", "<br>\n");
            for (IPromptingListener listener : m_listeners) {
                listener.onResponseUpdated("<p>Problem occurred when sending message to Knowlix:<br>" + stackTraceString + "</p>");
                listener.onResponseCompleted();
            }
        }
    }
        
    private Map createOpenSessionMessage() {
        Map result = new HashMap();
        // The configured domain is sent under the clientType key.
        result.put("clientType", m_domain);
        return result;
    }
    
    /**
     * Inner, non-static thread so that run can call processNewMessage on the owning instance and
     * share its session and listeners.
     */
    public class PromptingRequestThread extends Thread {
        PromptingMessage i_message;
        public PromptingRequestThread(PromptingMessage message) {
            i_message = message;
        }
        public void run() {
            processNewMessage(i_message);
        }
    }
}
