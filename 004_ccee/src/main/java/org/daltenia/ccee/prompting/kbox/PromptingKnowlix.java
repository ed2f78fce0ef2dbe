/*
 * Sends chat prompts to a remote chat backend over HTTP and streams the answer to registered
 * listeners. startNewMessage runs processNewMessage either on the calling thread or on a new
 * PromptingRequestThread. That method opens a session once via openSession, caching its
 * chatSessionId, then posts the prompt to sendPrompt and parses the streamed reply into JSON
 * objects, each ending at a line holding only "}". Each responseText goes through
 * LinkWithDataDefinitionFinder to the listeners' onResponseUpdated, followed by
 * onResponseCompleted, and failures reach listeners as an HTML paragraph with the escaped stack
 * trace. cancelCurrentRequest sets a flag checked on every streamed line, and reset makes the next
 * message open a new session.
 */
package org.daltenia.ccee.prompting.kbox;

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
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingKnowlix implements IPromptingChat {

    /**
     * Each request appends a path such as "/chatapi/openSession" directly, so a trailing slash
     * here would give a double slash in the URL.
     */
    String m_host = "https://chat-backend.example/api";

    /**
     * Sent as clientType only when a session is opened, so a change affects requests only after
     * reset.
     */
    String m_domain = "demos";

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

    /**
     * CopyOnWriteArraySet lets listeners be added or removed while a request thread is iterating;
     * each loop walks a snapshot, and adding the same listener twice keeps one entry.
     */
    Set<IPromptingListener> m_listeners = new CopyOnWriteArraySet<IPromptingListener>();

    /**
     * Becomes true once a session has been opened; reset clears it.
     */
    boolean m_initialized = false;

    /**
     * Volatile because cancelCurrentRequest may run on a different thread from the one reading the
     * stream in processLine.
     */
    volatile boolean m_cancelled = false;

    /**
     * Sent with every prompt; stays null until openSession answers, and stays null if that answer
     * has no chatSessionId.
     */
    String m_chatSessionId;

    @Override
    public void startNewMessage(String text, boolean synchronous) {
        startNewMessage(new PromptingMessage("user", text), synchronous);
    }

    @Override
    public void startNewMessage(PromptingMessage message, boolean synchronous) {
        // Clears a cancel left over from an earlier request so it does not abort this one.
        m_cancelled = false;
        if (synchronous) {
            processNewMessage(message);
        } else {
            // The caller returns at once; results arrive only through listener callbacks made on
            // the new thread.
            new PromptingRequestThread(message).start();
        }
    }

    public class PromptingRequestThread extends Thread {
        PromptingMessage i_message;

        public PromptingRequestThread(PromptingMessage message) {
            i_message = message;
        }

        public void run() {
            processNewMessage(i_message);
        }
    }

    @Override
    public void cancelCurrentRequest() {
        m_cancelled = true;
    }

    @Override
    public void addPromptingListener(IPromptingListener listener) {
        m_listeners.add(listener);
    }

    @Override
    public void removePromptingListener(IPromptingListener listener) {
        m_listeners.remove(listener);
    }

    @Override
    public void reset() {
        // The next message will open a fresh session.
        m_initialized = false;
        m_cancelled = false;
        m_chatSessionId = null;
    }

    private void processNewMessage(PromptingMessage message) {
        try {

            // The session must be opened first because sendMessage puts m_chatSessionId into the
            // request.
            initializeSessionIfRequired();
            sendMessage(message);

        } catch (Throwable t) {
            String stackTraceString = ValueManager.getStackstraceString(t);
            stackTraceString = ValueManager.encodeIntoValidXMLString(stackTraceString);
            // Escaping comes first so characters in the trace are not read as markup; the inserted
            // <br> tags then keep its line layout.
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
            Map response = JSONUtil.unmarshalMap(jsonResponse);
            m_chatSessionId = (String) response.get("chatSessionId");
        }
        // Skipped if openSession throws, so the next message tries to open a session again.
        m_initialized = true;
    }

    private void sendMessage(PromptingMessage message) {
        try {
            for (IPromptingListener listener : m_listeners) {
                listener.onReponseStarted();
            }
            Map requestMap = new HashMap();
            requestMap.put("chatSessionId", m_chatSessionId);
            requestMap.put("promptText", message.getContent());
            // The list is put into the map before it is filled; the map holds the same list, so
            // the URLs added below are still marshalled.
            List imageURLs = new ArrayList();
            requestMap.put("imageURLs", imageURLs);
            for (String imageURL : message.getImageURLs()) {
                imageURLs.add(imageURL);
            }
            String jsonRequest = JSONUtil.marshalMap(requestMap);

            String url = m_host + "/chatapi/sendPrompt";
            // processLine receives the reply line by line; onResponseCompleted below follows this
            // call.
            HttpDataTransfer.instance().sendPostAndStreamUTF8Response(url, jsonRequest, null, new HttpDataTransfer.DefaultResponseStreamProcessor() {

                StringBuffer i_currentLines = new StringBuffer();

                @Override
                public void processLine(String responseLine) {
                    if (m_cancelled) {
                        // Thrown to stop the stream; if it propagates, the catch below reports it
                        // to listeners like any other failure.
                        throw new Error("Message was cancelled.");
                    }
                    // Lines are joined without newlines, so "{", "\"responseText\": \"Hi\"" and
                    // "}" become {"responseText": "Hi"} and are parsed when the "}" line arrives.
                    i_currentLines.append(responseLine);
                    // a line holding only "}" closes one streamed JSON object
                    if ("}".equals(responseLine)) {
                        String responseLines = i_currentLines.toString();
                        i_currentLines = new StringBuffer();
                        Map response = JSONUtil.unmarshalMap(responseLines);

                        String promptStatus = (String) response.get("promptStatus");

                        String responseText = (String) response.get("responseText");
                        // Objects without responseText are parsed but not passed to listeners.
                        if (responseText != null) {
                            responseText = LinkWithDataDefinitionFinder.instance().cleanUpLinksWithDataDefinition(responseText);

                            for (IPromptingListener listener : m_listeners) {
                                listener.onResponseUpdated(responseText);
                            }
                        }
                    }
                }
            });

            for (IPromptingListener listener : m_listeners) {
                listener.onResponseCompleted();
            }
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

    /**
     * Body of the openSession request: {"clientType": <domain>}.
     */
    private Map createOpenSessionMessage() {
        Map result = new HashMap();
        result.put("clientType", m_domain);
        return result;
    }

}
