/*
 * Runs a multi-turn chat against the chat completions endpoint, with streamed replies and tool
 * calls, on top of PromptingWithToolsBase. m_conversation holds the message maps already accepted,
 * and m_lastMessageIndex records how far the caller's message list has been sent.
 * startNewMessageExecute sends the history plus only the newer caller messages, and the stream
 * processor adds those messages to the history once the first valid chunk arrives. At the end of
 * the stream the assistant reply is stored; any collected tool calls go to callBackTools, and
 * processToolOutputExecute then appends the tool outputs and streams again. postIsolatedPrompt
 * sends one non-streamed request that bypasses the history.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IPromptingWithTools;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolCall;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.ccee.prompting.PromptingWithToolsBase;
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingChatGPTCompletionsAPI extends PromptingWithToolsBase implements IPromptingWithTools
{

    /**
     * Builds up one tool call across stream chunks. The id and name usually arrive once, while the
     * argument JSON arrives in pieces that are concatenated in order.
     */
    static class ToolCallFragments
    {
        String i_id;
        String i_name;
        StringBuffer i_arguments = new StringBuffer();
    }

    /**
     * Index in the caller's message list of the last message already sent. -1 means none has been
     * sent, so the next send starts at index 0.
     */
    int m_lastMessageIndex = -1;
    /**
     * Numbers the call ids made up when the stream supplies none. reset() does not clear it, so
     * these ids keep increasing across conversations.
     */
    int m_generatedCallIdCounter = 0;
    /**
     * Request message maps in order: user, assistant, tool calls and tool outputs. It grows only
     * after a stream is accepted or completed.
     */
    List<Map> m_conversation = new ArrayList();

    String m_host = "https://api.openai.com";

    String m_model = "gpt-5.4-mini";
    String m_openAiCompany = null;
    String m_openAiProjectId = null;
    String m_openAiApiKey = null;
    Map m_additionalMessageParameters = new HashMap();
    /**
     * When true and a history already exists, new context and system messages are folded into a
     * single user message instead of being sent as separate messages.
     */
    boolean m_systemMessagesOnlyAtBeginning = true;

    public PromptingChatGPTCompletionsAPI()
    {
        initializeFromConfig();
    }

    /**
     * Each key replaces its default only when present; there are no model-specific host or key
     * variants here. A malformed JSON parameter string throws an Error from the constructor.
     */
    protected void initializeFromConfig()
    {
        if (Config.getConfigValue("openai_host") != null)
        {
            m_host = Config.getConfigValue("openai_host");
        }
        if (Config.getConfigValue("openai_model") != null)
        {
            m_model = Config.getConfigValue("openai_model");
        }
        if (Config.getConfigValue("openai_projectid") != null)
        {
            m_openAiProjectId = Config.getConfigValue("openai_projectid");
        }
        if (Config.getConfigValue("openai_apikey") != null)
        {
            m_openAiApiKey = Config.getConfigValue("openai_apikey");
        }
        if (Config.getConfigValue("openai_company") != null)
        {
            m_openAiCompany = Config.getConfigValue("openai_company");
        }
        if (ValueManager.isNotEmpty(Config.getConfigValue("openai_completionsapi_parameters")))
        {
            String s = Config.getConfigValue("openai_completionsapi_parameters");
            try
            {
                Map m = JSONUtil.unmarshalMap(s);
                m_additionalMessageParameters.putAll(m);
            } catch (Throwable t)
            {
                throw new Error("Could not parse configuration string: " + s, t);
            }
        }
    }

    public String getModel()
    {
        return m_model;
    }

    public void setModel(String modelId)
    {
        m_model = modelId;
    }

    public String getHost()
    {
        return m_host;
    }

    public void setHost(String host)
    {
        m_host = host;
    }

    public String getOpenAiCompany()
    {
        return m_openAiCompany;
    }

    public void setOpenAiCompany(String openAiCompany)
    {
        m_openAiCompany = openAiCompany;
    }

    public String getOpenAiApiKey()
    {
        return m_openAiApiKey;
    }

    public void setOpenAiApiKey(String openAiApiKey)
    {
        m_openAiApiKey = openAiApiKey;
    }

    public String getOpenAiProjectId()
    {
        return m_openAiProjectId;
    }

    public void setOpenAiProjectId(String openAiProjectId)
    {
        m_openAiProjectId = openAiProjectId;
    }

    public Map getAdditionalMessageParameters()
    {
        return m_additionalMessageParameters;
    }

    public boolean getSystemMessagesOnlyAtBeginning()
    {
        return m_systemMessagesOnlyAtBeginning;
    }

    public void setSystemMessagesOnlyAtBeginning(boolean value)
    {
        m_systemMessagesOnlyAtBeginning = value;
    }

    @Override
    public void processToolOutputExecute(PromptingToolOutputs ptos)
    {
        try
        {

            // The tool outputs must be in the history before createStreamRequest runs, because
            // that request is built from the history alone.
            m_conversation.addAll(OpenAIJson.instance().createToolOutputMessagesCompletionsAPI(ptos));

            String request = createStreamRequest();

            AppLog.L.log(AppLog.LL_INF, "TOOL OUTPUT:\n" + request + "\n");

            // No new messages and no index are passed, since the tool outputs were already added
            // above.
            createHttpCommunicationChatGPT().doPostWithStreamResponse(m_host + "/v1/chat/completions", request, null, createStreamProcessor(null, null));
        } catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in processToolOutputExecute", t);
            String message = ValueManager.accumulateErrorMessages(t);
            // On failure, the error text is delivered as part of the response and completion is
            // signalled, so listeners still receive a finished response.
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + message);
            processResponseCompleted();
        }
    }

    @Override
    public String postIsolatedPrompt(PromptingMessage message)
    {
        List<PromptingMessage> messages = new ArrayList();
        messages.add(message);
        // The single message is converted and sent without touching m_conversation or
        // m_lastMessageIndex.
        return postIsolatedRequest(OpenAIJson.instance().createCompletionsMessages(messages));
    }

    @Override
    public String postIsolatedPrompt(String prompt)
    {
        return postIsolatedPrompt(new PromptingMessage("user", prompt));
    }

    @Override
    public void reset()
    {
        super.reset();
        // Clearing both the history and the index makes the next send start again from the
        // caller's first message.
        m_lastMessageIndex = -1;
        m_conversation.clear();
    }

    private String postIsolatedRequest(List<Map> messages)
    {
        try
        {
            Map requestMap = OpenAIJson.instance().createCompletionsMessageMap(messages, null, m_model, m_additionalMessageParameters);
            // Forces a non-streamed reply; this runs after the extra parameters are merged, so it
            // replaces any "stream" value they contain. No tool definition is sent.
            requestMap.put("stream", false);
            String request = JSONUtil.marshalSimpleObject(requestMap);

            String result = createHttpCommunicationChatGPT().doPost(m_host + "/v1/chat/completions", request, null);

            String content = OpenAIJson.instance().parseCompletionResponseForMessageContent(result);

            // A reply without message content yields an empty string rather than null.
            return content != null ? content : "";

        } catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem processing prompt: " + t, t);
            throw new Error(t);
        }
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages)
    {
        try
        {
            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");

            // Only caller messages after the last one already sent are used. For example, with 5
            // messages and an index of 2, messages 3 and 4 are taken.
            List<PromptingMessage> concatenatedMessages = PromptingChatGPTUtil.instance().concatenatePromptingMessages(messages, m_lastMessageIndex + 1);

            // On the first turn the history is empty, so system and context messages are still
            // sent as they are.
            if (m_systemMessagesOnlyAtBeginning && m_conversation.size() > 0)
            {
                concatenatedMessages = mergeContextIntoUserMessage(concatenatedMessages);
            }

            List<Map> newMessages = OpenAIJson.instance().createCompletionsMessages(concatenatedMessages);
            // This becomes the new index only on acceptance. With 5 caller messages, it is 4.
            int newLastMessageIndex = messages.size() - 1;

            // The request works on a copy, so the history is unchanged if the request fails before
            // any chunk is accepted.
            List<Map> requestMessages = new ArrayList(m_conversation);
            requestMessages.addAll(newMessages);

            String request = createStreamRequest(requestMessages);

            createHttpCommunicationChatGPT().doPostWithStreamResponse(
                    m_host + "/v1/chat/completions",
                    request,
                    null,
                    createStreamProcessor(newMessages, newLastMessageIndex));
        } catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            String message = ValueManager.accumulateErrorMessages(t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + message);
            processResponseCompleted();
        }
    }

    /**
     * Puts the preceding context messages and the last user message together into one single
     * user message, the user message being introduced by "#Prompt:".
     */
    private List<PromptingMessage> mergeContextIntoUserMessage(List<PromptingMessage> messages)
    {
        if (messages.size() < 2) // If it has only one message, there is no need to merge.
        {
            return messages;
        }

        // The last message is treated as the user prompt, and only its image URLs carry over. For
        // example, ["ctx A","ctx B","question"] becomes one user message "ctx A\n\nctx
        // B\n\n#Prompt:\n\nquestion".
        PromptingMessage userMessage = messages.get(messages.size() - 1);

        StringBuffer content = new StringBuffer();
        for (int i = 0; i < messages.size() - 1; i++)
        { // Merge context messages
            content.append(messages.get(i).getContent());
            content.append("\n\n");
        }
        content.append("#Prompt:\n\n");
        if (userMessage.getContent() != null) // append the last user message
        {
            content.append(userMessage.getContent());
        }

        PromptingMessage mergedMessage = new PromptingMessage("user", content.toString());
        for (String imageURL : userMessage.getImageURLs())
        {
            mergedMessage.addImageURL(imageURL);
        }
        List<PromptingMessage> result = new ArrayList<PromptingMessage>();
        result.add(mergedMessage);
        return result;
    }

    private String createStreamRequest()
    {
        return createStreamRequest(m_conversation);
    }

    private String createStreamRequest(List<Map> requestMessages)
    {
        // The current tool's definition, if any, is passed to the base class for enrichment before
        // it is placed in the request.
        PromptingToolDef toolDef = null;
        if (m_promptingTool != null)
        {
            toolDef = m_promptingTool.getToolDef();
        }
        toolDef = enrichPromptingToolDefByCallerPromptingToolDef(toolDef);
        Map requestMap = OpenAIJson.instance().createCompletionsMessageMap(requestMessages, toolDef, m_model, m_additionalMessageParameters);
        return JSONUtil.marshalSimpleObject(requestMap);
    }

    /**
     * Important: tool calls are only executed when the response stream is completed. This way
     * we have the complete chat context at hand at the point in time of the tool call execution!
     */
    private HttpDataTransfer.IResponseStreamProcessor createStreamProcessor(final List<Map> newMessages, final Integer newLastMessageIndex)
    {
        return new HttpDataTransfer.DefaultResponseStreamProcessor()
        {
            // Set by the first parsed, non-error chunk. From then on the new messages count as
            // part of the history.
            boolean i_requestAccepted = false;
            // Set once any chunk carries a finish_reason. processEnd requires it.
            boolean i_responseProcessed = false;
            StringBuffer i_text = new StringBuffer();
            // TreeMap keeps the fragments sorted by index, so processEnd emits the tool calls in
            // index order.
            Map<Integer, ToolCallFragments> i_toolCallFragments = new TreeMap();

            @Override
            public void processLine(String fragment)
            {
                // a fragment is a "data: " line holding a chat.completion.chunk with a text delta
                // and/or tool call deltas, followed by a chunk with a finish_reason.
                // ALSO ERROR CASES are possible (even though http status 200 was returned)

                AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: receiving fragment");

                if (fragment.startsWith("data: "))
                {

                    String content = fragment.substring("data: ".length());

                    // The "[DONE]" sentinel closes the stream and carries no JSON.
                    if ("[DONE]".equals(content.trim()))
                    {
                        return;
                    }

                    Map<String, Object> rawm = null;
                    try
                    {
                        rawm = JSONUtil.unmarshalMap(content);
                    } catch (Throwable t)
                    {
                        // If this is a parsing issue that we see, at least ignore it and ensure that the application
                        // does not crash!!
                        AppLog.L.log(AppLog.LL_INF, "Problem when parsing JSON: " + content);
                        AppLog.L.log(AppLog.LL_INF, "The content will be ignored ");
                    }

                    // A line that could not be parsed is skipped, not treated as a failure.
                    if (rawm == null)
                    {
                        return;
                    }

                    AppLog.L.log(AppLog.LL_INF, "RECEIVED DELTA-MESSAGE: " + content);

                    // error handling
                    if (rawm.get("error") != null)
                    {
                        String message = null;
                        if (rawm.get("error") instanceof Map)
                        {
                            message = (String) ((Map) rawm.get("error")).get("message");
                        }
                        if (message == null)
                        {
                            message = fragment;
                        }
                        // The error is thrown out of processLine, so nothing from this stream is
                        // committed if it happens before acceptance.
                        throw new Error("Problem occurred during chatgpt-processing: " + message);
                    }

                    // the "right" message is here
                    if (!i_requestAccepted)
                    {
                        // request is simply now accepted if just a single incoming line is read
                        i_requestAccepted = true;

                        //
                        // We add the new messages to the conversation now!!!
                        //
                        if (newMessages != null)
                        {
                            // The messages are committed only here, after a valid chunk. A request
                            // rejected earlier leaves the history and index unchanged, so the same
                            // messages are sent again on the next attempt.
                            m_conversation.addAll(newMessages);
                        }
                        if (newLastMessageIndex != null)
                        {
                            m_lastMessageIndex = newLastMessageIndex;
                        }

                    }
                    List choices = (List) rawm.get("choices");
                    // Chunks without choices are ignored, and only the first choice is ever read.
                    if (choices == null || choices.size() == 0)
                    {
                        return;
                    }
                    Map choice = (Map) choices.get(0);
                    // normal text entry
                    Map delta = (Map) choice.get("delta");
                    if (delta != null)
                    {
                        // text results
                        String deltaContent = (String) delta.get("content");
                        if (deltaContent != null && deltaContent.length() > 0)
                        {
                            AppLog.L.log(AppLog.LL_INF, "stream processor: fragment: " + deltaContent);
                            i_text.append(deltaContent);

                            processResponseMarkdownFragmentReceived(deltaContent);
                        }
                        // tool calls
                        List deltaToolCalls = (List) delta.get("tool_calls");
                        if (deltaToolCalls != null)
                        {
                            for (Object o : deltaToolCalls)
                            {
                                collectToolCallFragment((Map) o);
                            }
                        }
                    }
                    // normal end of text processing
                    String finishReason = (String) choice.get("finish_reason");
                    if (finishReason != null)
                    {
                        i_responseProcessed = true;
                        // For "length" and "content_filter" the text is cut short, so a visible
                        // notice is appended. Tool calls or the text are still stored in
                        // processEnd.
                        if ("length".equals(finishReason) || "content_filter".equals(finishReason))
                        {
                            AppLog.L.log(AppLog.LL_INF, "stream processor: response is incomplete, reason: " + finishReason);
                            processResponseMarkdownFragmentReceived("\n\n(Response is incomplete - reason: " + finishReason + ")");
                        }
                    }

                }

            }

            // When no index is given, a delta without an id continues the newest fragment, and a
            // delta with an id starts a new one. For example, with fragment 0 present, an id-less
            // delta goes to 0, while a delta with an id opens 1.
            private void collectToolCallFragment(Map toolCallDelta)
            {
                Integer index = null;
                if (toolCallDelta.get("index") instanceof Number)
                {
                    index = ((Number) toolCallDelta.get("index")).intValue();
                }
                String id = (String) toolCallDelta.get("id");
                if (index == null)
                {
                    if (id == null && i_toolCallFragments.size() != 0)
                    {
                        index = i_toolCallFragments.size() - 1;
                    }
                    else
                    {
                        index = i_toolCallFragments.size();
                    }
                }

                ToolCallFragments tcf = i_toolCallFragments.get(index);
                if (tcf == null)
                {
                    tcf = new ToolCallFragments();
                    i_toolCallFragments.put(index, tcf);
                }
                // Later chunks often carry only argument pieces, so the id and name are set only
                // when present and are never cleared.
                if (id != null)
                {
                    tcf.i_id = id;
                }
                Map function = (Map) toolCallDelta.get("function");
                if (function != null)
                {
                    if (function.get("name") != null)
                    {
                        tcf.i_name = (String) function.get("name");
                    }
                    if (function.get("arguments") != null)
                    {
                        tcf.i_arguments.append((String) function.get("arguments"));
                    }
                }

            }

            @Override
            public void processEnd()
            {
                // Without a finish_reason the stream counts as unusable, and processEnd throws
                // instead of storing anything.
                if (i_responseProcessed)
                {
                    if (i_toolCallFragments.size() == 0)
                    {
                        // A plain text reply is stored as an assistant message before completion
                        // is signalled.
                        m_conversation.add(OpenAIJson.instance().createCompletionsAssistantMessage(i_text.toString(), null));
                        AppLog.L.log(AppLog.LL_INF, "stream processor: response.completed");
                        processResponseCompleted();
                    }
                    else
                    {
                        PromptingToolCalls toolCalls = new PromptingToolCalls();
                        for (ToolCallFragments tcf : i_toolCallFragments.values())
                        {
                            addToolCall(toolCalls, tcf);
                        }
                        String text = (i_text.length() > 0) ? i_text.toString() : null;
                        // The assistant message with its tool calls goes into the history before
                        // the tools run, so the tool outputs added later follow their calls. Empty
                        // text is sent as null.
                        m_conversation.add(OpenAIJson.instance().createCompletionsAssistantMessage(text, toolCalls));
                        AppLog.L.log(AppLog.LL_INF, "Now actually calling tools!");
                        callBackTools(toolCalls);
                    }
                }
                else
                {
                    throw new Error("No response was processed: ChatGPT neither responded with text nor with tool content.");
                }
            }
        };
    }

    private void addToolCall(PromptingToolCalls toolCalls, ToolCallFragments tcf)
    {
        // Calls without an id get a generated one, "call_cc_" plus the counter, for example
        // "call_cc_1", so each tool output can be matched to its call.
        if (tcf.i_id == null)
        {
            m_generatedCallIdCounter++;
            tcf.i_id = "call_cc_" + m_generatedCallIdCounter;
        }
        String arguments = tcf.i_arguments.toString();
        if (arguments.trim().length() == 0)
        {
            // An empty or blank argument string is treated as an empty JSON object.
            arguments = "{}";
        }
        StringBuffer interimMessage = new StringBuffer();
        interimMessage.append("Tool call: " + tcf.i_name + ": " + arguments);
        addInterimComment(interimMessage.toString());
        PromptingToolCall call = new PromptingToolCall();
        toolCalls.getCalls().add(call);
        call.setFunction(tcf.i_name);
        call.setCallId(tcf.i_id);
        Map argumentsMap = JSONUtil.unmarshalMap(arguments);
        for (Object key : argumentsMap.keySet())
        {
            Object value = argumentsMap.get(key);
            // Keys are converted to strings, and the values are kept exactly as unmarshalled.
            call.getArguments().put("" + key, value);
        }
    }

    /**
     * Sets this object's current credentials on the helper before each request. The method is
     * protected so subclasses can supply a different helper.
     */
    protected HttpCommunicationChatGPT createHttpCommunicationChatGPT()
    {
        HttpCommunicationChatGPT result = HttpCommunicationChatGPT.instance();
        result.setOpenAiApiKey(m_openAiApiKey);
        result.setOpenAiCompany(m_openAiCompany);
        result.setOpenAiProjectId(m_openAiProjectId);
        return result;
    }
}
