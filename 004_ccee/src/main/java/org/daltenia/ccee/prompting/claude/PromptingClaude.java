/*
 * Connects the application's prompting base class to the Anthropic Messages API. Settings are read
 * from config in the constructor and can be changed through setters. startNewMessageExecute
 * serializes the conversation with JsonClaude, posts it as a streaming request and passes each
 * received line to processResponsLine. That method acts as a state machine over the stream events:
 * it forwards text to the UI as it arrives, collects tool-use input per content block and, at
 * message_stop, stores the assistant blocks as a new message, signals completion and hands the
 * tool calls to the tool's callback. Tool results return through processToolOutputExecute, while
 * postIsolatedPrompt(String) is a separate blocking request that leaves the conversation
 * untouched.
 */
package org.daltenia.ccee.prompting.claude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class PromptingClaude extends PromptingWithToolsBase implements IPromptingWithTools
{

    /**
     * Accumulator for one content block: tool and callId stay null for text blocks, and json
     * gathers the partial_json fragments of a tool_use block.
     */
    class ToolCallInfo
    {
        String tool;
        String callId;
        StringBuffer json = new StringBuffer();
    }

    boolean m_initialized = false;
    boolean m_firstResponsesCall = true;
    int m_lastMessageIndex = -1;

    String m_apiKey = null;
    /**
     * Sent as the anthropic-version header; the config key claude_anthropicversion overrides it.
     */
    String m_anthropicVersion = "2023-06-01";

    /**
     * Default model, overridden by the config key claude_model or setModelId.
     */
    String m_modelId = "claude-sonnet-4-5";

    /**
     * Sent as max_tokens on every request; the config key claude_maxtokens overrides it.
     */
    int m_maxTokens = 1024;

    /**
     * Config is read once here, so values set through the setters afterwards win over config.
     */
    public PromptingClaude()
    {
        super();
        initByConfig();
    }

    // -----------------------------------------------------------------------------
    // Config
    // -----------------------------------------------------------------------------

    public String getModelId()
    {
        return m_modelId;
    }

    public void setModelId(String modelId)
    {
        this.m_modelId = modelId;
    }

    public String getApiKey()
    {
        return m_apiKey;
    }

    public void setApiKey(String apiKey)
    {
        this.m_apiKey = apiKey;
    }

    public String getAnthropicVersion()
    {
        return m_anthropicVersion;
    }

    public void setAnthropicVersion(String anthropicVersion)
    {
        this.m_anthropicVersion = anthropicVersion;
    }

    public int getMaxTokens()
    {
        return m_maxTokens;
    }

    public void setMaxTokens(int maxTokens)
    {
        this.m_maxTokens = maxTokens;
    }

    // -----------------------------------------------------------------------------
    // Interface towards calling UI components
    // -----------------------------------------------------------------------------

    List m_responseAssitantMessages;
    /**
     * Tool_use blocks of the response currently streaming; reset on each message_start.
     */
    List<ToolCallInfo> m_currentToolInfos;
    /**
     * State of the content block currently streaming; both fields are recreated on each
     * content_block_start.
     */
    ToolCallInfo m_currentToolInfo;
    StringBuffer m_currentTextInfo;

    /**
     * Serializes the outputs as tool_result blocks and sends them on as the next message; failures
     * are only logged, not rethrown.
     */
    @Override
    public void processToolOutputExecute(PromptingToolOutputs ptos)
    {
        try
        {
            String toolOutputJson = JsonClaude.instance().createPromptingToolOutputJson(ptos);
            startNewMessage(toolOutputJson, true);

        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem during processToolOutput", t);
        }

    }

    // -----------------------------------------------------------------------------
    // Initialization
    // -----------------------------------------------------------------------------

    protected void initialize()
    {
        // Repeated calls return at once; the only work done is setting the flag.
        if (m_initialized)
            return;
        try
        {
            m_initialized = true;
        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptingClaude", t);
            throw new Error("Problem creating instance of PromptingClaude", t);
        }
    }

    // -----------------------------------------------------------------------------
    // Prompting
    // -----------------------------------------------------------------------------

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages)
    {
        // Any failure, such as a network or serialization error, is turned into a visible text
        // fragment followed by processResponseCompleted, so the caller still receives a
        // completion.
        try
        {
            // ensure initialization
            initialize();

            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");

            // get tooldef and build map
            PromptingToolDef toolDef = null;
            // Tool definitions are only sent when a prompting tool is set; otherwise
            // createMessagesMap gets null and omits the tools key.
            if (m_promptingTool != null)
                toolDef = m_promptingTool.getToolDef();
            Map requestMap = JsonClaude.instance().createMessagesMap(
                m_modelId,
                m_maxTokens,
                true,
                toolDef,
                messages);
            String request = JSONUtil.marshalSimpleObject(requestMap);

            // create header
            Map<String, String> headers = buildHeaders();

            // stream response
            HttpDataTransfer.instance().sendPostAndStreamUTF8Response(
                "https://api.anthropic.com/v1/messages",
                request,
                headers,
                new HttpDataTransfer.DefaultResponseStreamProcessor()
                {

                    // Each streamed line is handed to processResponsLine in arrival order, which
                    // the event state machine depends on.
                    @Override
                    public void processLine(String line)
                    {
                        PromptingClaude.this.processResponsLine(line);
                    }
                });

        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }
    }

    /**
     * Blank lines between events are skipped. Other lines are parsed from their first brace, so a
     * line such as event: content_block_delta is ignored, because the same type also appears
     * inside the JSON of the data line that follows. For data: {"type":"ping"}, parsing starts
     * after the prefix, and the type matches no branch, so the line has no effect.
     */
    private void processResponsLine(String line)
    {
        if (ValueManager.isEmpty(line))
        {
            return;
        }
        // the JSON data starts at the first '{' of the line
        int startIndexInLine = line.indexOf('{');
        if (startIndexInLine >= 0)
        {
            String dataLine = line.substring(startIndexInLine);
            Map<String, Object> dataMap = JSONUtil.unmarshalMap(dataLine);

            String type = (String) dataMap.get("type");

            // Resets the per-response collections so that blocks from an earlier turn are not
            // stored again.
            if ("message_start".equals(type))
            {
                m_currentToolInfos = new ArrayList<ToolCallInfo>();
                m_responseAssitantMessages = new ArrayList();
            }
            else if ("content_block_start".equals(type))
            {
                m_currentToolInfo = new ToolCallInfo();
                m_currentTextInfo = new StringBuffer();
                Map contentBlockMap = (Map) dataMap.get("content_block");
                String contentBlockType = (String) contentBlockMap.get("type");
                // Only tool_use blocks get a name and id; a null callId later marks a text block.
                if ("tool_use".equals(contentBlockType))
                {
                    m_currentToolInfo.tool = (String) contentBlockMap.get("name");
                    m_currentToolInfo.callId = (String) contentBlockMap.get("id");
                }
            }
            else if ("content_block_delta".equals(type))
            {
                Map<String, Object> deltaMap = (Map<String, Object>) dataMap.get("delta");
                String deltaType = (String) deltaMap.get("type");
                // Text is shown as it arrives and is also kept for the stored assistant message.
                if ("text_delta".equals(deltaType))
                {
                    String text = (String) deltaMap.get("text");
                    if (text != null)
                    {
                        m_currentTextInfo.append(text);
                        processResponseMarkdownFragmentReceived(text);
                    }
                }
                else if ("input_json_delta".equals(deltaType))
                {
                    // Tool input arrives as JSON fragments that are only valid once joined, so
                    // parsing waits until content_block_stop.
                    String partialJson = (String) deltaMap.get("partial_json");
                    if (partialJson != null)
                        m_currentToolInfo.json.append(partialJson);
                }
            }
            else if ("content_block_stop".equals(type))
            {
                // A tool_use block is recorded twice: as a call for the callback, and as a
                // tool_use entry whose input is parsed from the joined JSON, kept for the
                // conversation history.
                if (m_currentToolInfo.callId != null)
                {
                    m_currentToolInfos.add(m_currentToolInfo);
                    Map messMap = new HashMap();
                    messMap.put("type", "tool_use");
                    messMap.put("id", m_currentToolInfo.callId);
                    messMap.put("input", JSONUtil.unmarshalMap(m_currentToolInfo.json.toString()));
                    m_responseAssitantMessages.add(messMap);
                }
                // Empty text is not stored, so a pure tool_use block adds only one entry.
                if (m_currentTextInfo.length() > 0)
                {
                    Map messMap = new HashMap();
                    messMap.put("type", "text");
                    messMap.put("text", m_currentTextInfo.toString());
                    m_responseAssitantMessages.add(messMap);
                }
            }
            else if ("error".equals(type))
            {
                // The stream ended with an error event; show it and close the response.
                Map errorMap = (Map) dataMap.get("error");
                // The error object's message is shown when present, otherwise the raw data line.
                processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting Claude: " + (errorMap != null ? errorMap.get("message") : dataLine));
                processResponseCompleted();
            }
            else if ("message_stop".equals(type))
            {
                // store in messages for next call

                if (m_responseAssitantMessages.size() > 0)
                    addMessage(new PromptingMessage("assistant", JSONUtil.marshalSimpleObject(m_responseAssitantMessages)));

                // The assistant blocks are stored as one serialized message before completion is
                // signalled, so a following request carries the tool_use blocks that its tool
                // results refer to. Completion is signalled before the tool callback runs, and
                // that callback may start the next request.
                processResponseCompleted();

                // Only runs when the response contained tool_use blocks, and it needs
                // m_promptingTool to be set for the callback.
                if (m_currentToolInfos.size() > 0)
                {
                    // hand the collected tool calls to the tool's callback
                    PromptingToolCalls ptcs = new PromptingToolCalls();
                    for (ToolCallInfo tci : m_currentToolInfos)
                    {

                        PromptingToolCall ptc = new PromptingToolCall();
                        // The joined JSON is parsed again here, giving the call its own argument
                        // map apart from the one stored in the history.
                        ptc.setArguments(JSONUtil.unmarshalMap(tci.json.toString()));
                        ptc.setCallId(tci.callId);
                        ptc.setFunction(tci.tool);

                        ptcs.getCalls().add(ptc);

                        // Shows the function name with its raw argument JSON as an interim
                        // comment.
                        addInterimComment("Tool call: " + ptc.getFunction() + ": " + tci.json.toString());
                    }
                    m_promptingTool.getToolCallBack().reactOnToolCallBack(this, ptcs);
                }
            }
        }

    }

    @Override
    public String postIsolatedPrompt(PromptingMessage message)
    {
        throw new Error("Not implemented yet.");
    }

    /**
     * Sends a single user message with no streaming and no tools, then joins the reply's text
     * blocks. Failures are logged and rethrown as an Error.
     */
    @Override
    public String postIsolatedPrompt(String prompt)
    {
        try
        {
            PromptingMessage message = new PromptingMessage("user", prompt);
            List<PromptingMessage> messages = new ArrayList<PromptingMessage>();
            messages.add(message);
            Map requestMap = JsonClaude.instance().createMessagesMap(m_modelId, m_maxTokens, false, null, messages);
            String request = JSONUtil.marshalSimpleObject(requestMap);
            Map<String, String> headers = buildHeaders();
            byte[] resultBytes = HttpDataTransfer.instance().sendPost("https://api.anthropic.com/v1/messages", request, headers);
            // The response bytes are decoded as UTF-8 before JSON parsing.
            String result = new String(resultBytes, ValueManager.CHARSET_UTF8);
            Map resultMap = JSONUtil.unmarshalMap(result);
            String content = JsonClaude.instance().readContentOfResponse(resultMap);
            return content;
        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem processing prompt: " + t, t);
            throw new Error(t);
        }
    }

    // -----------------------------------------------------------------------------
    // internals
    // -----------------------------------------------------------------------------

    protected Map<String, String> buildHeaders()
    {
        // Builds the headers every request needs; the API key is null when neither config nor a
        // setter supplied one.
        Map<String, String> result = new HashMap<String, String>();
        result.put("x-api-key", m_apiKey);
        result.put("anthropic-version", m_anthropicVersion);
        result.put("content-type", "application/json");
        return result;
    }

    // -----------------------------------------------------------------------------
    // init by config
    // -----------------------------------------------------------------------------

    protected void initByConfig()
    {
        // Each setting is overridden only when its config key is present; otherwise the field
        // keeps its default.
        if (Config.getConfigValue("claude_anthropicversion") != null)
            m_anthropicVersion = Config.getConfigValue("claude_anthropicversion");

        if (Config.getConfigValue("claude_model") != null)
            m_modelId = Config.getConfigValue("claude_model");

        if (Config.getConfigValue("claude_apikey") != null)
            m_apiKey = Config.getConfigValue("claude_apikey");

        if (Config.getConfigValue("claude_maxtokens") != null)
            m_maxTokens = ValueManager.decodeInt(Config.getConfigValue("claude_maxtokens"), 1024);
    }

}
