/*
 * Sends collected prompting messages to the OpenAI assistants API and passes the streamed reply
 * into the base class's fragment, tool-call and completion hooks. On first use it creates an
 * assistant, which carries the tool definition when a prompting tool is set, and one thread that
 * every later turn reuses. Each turn posts only the messages not sent before, then starts a
 * streaming run. The stream is parsed for text deltas, the run id and required tool actions. Tool
 * calls go to the tool callback, and the outputs come back through processToolOutputExecute, which
 * opens a new stream for the same run. postIsolatedPrompt skips the thread and makes one chat
 * completion.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IPromptingWithTools;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolCall;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.ccee.prompting.PromptingWithToolsBase;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.http.HttpDataTransfer;

public class PromptingChatGPT extends PromptingWithToolsBase implements IPromptingWithTools {

    /**
     * This is set only after both ids are obtained, so a failed setup leaves it false and the next
     * turn tries again.
     */
    boolean m_initialized = false;

    String m_assistantId;

    String m_threadId;

    String m_runId;

    /**
     * Marks the last message index already posted; -1 means none. For example, after three
     * messages it is 2, and a later call with five messages posts only indices 3 and 4.
     */
    int m_lastMessageIndex = -1;

    String m_host;

    public PromptingChatGPT() {
        m_host = Config.getConfigValueWithDefault("openai_host", "https://api.openai.com");
    }

    protected void initialize() {
        if (m_initialized) {
            return;
        }
        try {
            calculateAssistantId();
            calculateThreadId();
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptinChatGPT", t);
            // The logged cause is rethrown as an Error; startNewMessageExecute catches it and
            // reports it as a response fragment.
            throw new Error("Problem creating instance of PromptinChatGPT", t);
        }
        m_initialized = true;
    }

    protected void calculateAssistantId() {
        String body = null;
        // The tool definition is included only when a prompting tool is set. Otherwise the
        // assistant is created plain.
        if (m_promptingTool == null) {
            body = OpenAIJson.instance().createAssistantRequest();
        } else {
            body = OpenAIJson.instance().createAssistantRequest(m_promptingTool.getToolDef());
        }
        String response = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/assistants", body, null);
        m_assistantId = OpenAIJson.instance().parseAssistantResponseForId(response);

    }

    protected void calculateThreadId() {
        String response = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/threads", null, null);
        m_threadId = OpenAIJson.instance().parseThreadsResponseForId(response);
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages) {

        try {
            initialize();

            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");
            String messageStr = PromptingChatGPTUtil.instance().concatenatePromptingMessagesIntoOne(messages, m_lastMessageIndex + 1);

            // An empty concatenation posts no message, but a run is still started on the thread as
            // it stands.
            if (messageStr.length() > 0) {
                // create the message
                String role = "user";
                String body = OpenAIJson.instance().createThreadMessage(role, messageStr);

                // execute creation of message
                HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/threads/" + m_threadId + "/messages", body, null);
            }
            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - end");

            // This is recorded before the run starts, so these messages count as sent even if the
            // run request below fails.
            m_lastMessageIndex = messages.size() - 1;

            String createRunJson = OpenAIJson.instance().createRunMessage(m_assistantId, true);

            HttpCommunicationChatGPT.instance().doPostWithStreamResponse(m_host + "/v1/threads/" + m_threadId + "/runs", createRunJson, null,
                    createStreamProcessor());

        } catch (Throwable t) {
            // Any failure is shown to the user as text and then completes the response, so the
            // response still ends on failure.
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }

    }

    /**
     * m_runId is the last id seen in the previous stream. Failures here are logged and complete the
     * response.
     */
    @Override
    protected void processToolOutputExecute(PromptingToolOutputs ptos) {
        try {
            String body = OpenAIJson.instance().createToolOutputJSON(ptos);

            // m_runId comes from the "id" field of the stream events, which processLine parses.
            String url = m_host + "/v1/threads/" + m_threadId + "/runs/" + m_runId + "/submit_tool_outputs";

            AppLog.L.log(AppLog.LL_INF, "processToolOutput, calling: " + url);
            AppLog.L.log(AppLog.LL_INF, "processToolOutput, calling: " + body);
            // The user sees only the output size, while the full body is logged above.
            addInterimComment("Passing tool output: " + body.length() + " characters");

            HttpCommunicationChatGPT.instance().doPostWithStreamResponse(url, body, null, createStreamProcessor());
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Problem during processToolOutput", t);
            // Unlike startNewMessageExecute, no error text is added to the response before it
            // completes.
            processResponseCompleted();
        }
    }

    private HttpDataTransfer.IResponseStreamProcessor createStreamProcessor() {
        // A new processor is made for each request, so i_toolWasCalled starts false for every
        // stream.
        return new HttpDataTransfer.DefaultResponseStreamProcessor() {

            boolean i_toolWasCalled = false;

            @Override
            public void processLine(String fragmentStr) {
                AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: receiving fragment");
                // Lines without the "data: " prefix, such as event-name lines, are ignored.
                if (fragmentStr.startsWith("data: ")) {
                    String content = fragmentStr.substring("data: ".length());

                    if ("[DONE]".equals(content)) {
                        // If this stream asked for a tool, [DONE] does not complete the response;
                        // the answer continues on the stream opened after the tool outputs are
                        // submitted.
                        if (!i_toolWasCalled) {
                            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: received [DONE]");
                            processResponseCompleted();
                        }
                    } else {
                        StringBuffer sb = new StringBuffer();
                        Map<String, Object> rawm = JSONUtil.unmarshalMap(content);

                        // Data lines that do not unmarshal to a map are skipped.
                        if (rawm == null) {
                            return;
                        }

                        String runId = (String) rawm.get("id");
                        if (runId != null) {
                            // Each event with a top-level id overwrites this, so the field holds
                            // the most recent id in the stream.
                            m_runId = runId;
                        }

                        Map m = (Map) rawm.get("delta");
                        if (m != null) {
                            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: fragement contains text content");
                            List l = (List) m.get("content");

                            if (l != null) {
                                // Joins the text values of all content parts into one fragment.
                                // For example, parts "Hel" and "lo" give "Hello".
                                for (Object lo : l) {
                                    m = (Map) lo;
                                    m = (Map) m.get("text");
                                    String s = (String) m.get("value");
                                    sb.append(s);
                                }

                                String fragmentText = sb.toString();
                                processResponseMarkdownFragmentReceived(fragmentText);
                            }
                        }

                        Map reqAction = (Map) rawm.get("required_action");
                        if (reqAction != null) {
                            // determine call
                            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: fragement contains call back");
                            // The flag is set before the callback runs, so a [DONE] that arrives
                            // later on this stream is not treated as the end.
                            i_toolWasCalled = true;
                            handleToolCall(reqAction);
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds one PromptingToolCall for each entry in submit_tool_outputs.tool_calls, holding its
     * call id, function name and parsed arguments, and adds an interim comment for each. For
     * example, a call to search with q=java gives "Tool call: search (q:java )".
     */
    private void handleToolCall(Map reqActions) {

        PromptingToolCalls calls = new PromptingToolCalls();
        Map sto = (Map) reqActions.get("submit_tool_outputs");
        List toolCalls = (List) sto.get("tool_calls");

        for (Object toolCall : toolCalls) {
            StringBuffer interimMessage = new StringBuffer();
            interimMessage.append("Tool call: ");
            // now process
            PromptingToolCall call = new PromptingToolCall();
            calls.getCalls().add(call);

            Map function = (Map) ((Map) toolCall).get("function");
            call.setCallId((String) ((Map) toolCall).get("id"));
            call.setFunction((String) function.get("name"));
            interimMessage.append(function.get("name") + " (");

            String arguments = (String) function.get("arguments");

            // The arguments arrive as a JSON string inside the event, so they need a second
            // unmarshal into a map.
            Map argumentsMap = JSONUtil.unmarshalMap(arguments);
            int counter = 0;
            for (Object key : argumentsMap.keySet()) {
                if (counter > 0) {
                    interimMessage.append(", ");
                }
                Object value = argumentsMap.get(key);
                // Keys are converted to strings with "" + key before they are stored.
                call.getArguments().put("" + key, value);
                interimMessage.append(key + ":" + value);
                counter++;
            }
            interimMessage.append(" )");
            addInterimComment(interimMessage.toString());
        }

        AppLog.L.log(AppLog.LL_INF, "handleToolCall, received call: " + calls.toString());
        // Without a prompting tool, calls are parsed and shown but nothing is passed on to produce
        // outputs.
        if (m_promptingTool != null) {
            m_promptingTool.getToolCallBack().reactOnToolCallBack(this, calls);
        }

    }

    @Override
    public String postIsolatedPrompt(String toBePrompted) {
        List<String> completionRequest = new ArrayList<>();
        completionRequest.add(toBePrompted);
        String body = OpenAIJson.instance().createCompletion(completionRequest);
        String response = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/chat/completions", body, null);

        String result = OpenAIJson.instance().parseCompletionResponseForMessageContent(response);
        return result;
    }

}
