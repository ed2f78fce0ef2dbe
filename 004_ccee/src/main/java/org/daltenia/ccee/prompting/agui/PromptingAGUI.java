/*
 * Sends the conversation to an AG-UI endpoint over HTTP and turns the streamed event lines into
 * response fragments and interim comments. startNewMessageExecute builds the input map with
 * JsonAGUI, marshals it to JSON and posts it, and each streamed line goes to processResponsLine,
 * which parses the JSON and dispatches on its event type. The endpoint is read from the
 * "agui_endpoint" config value at construction and can be replaced through setAguiEndPoint.
 */
package org.daltenia.ccee.prompting.agui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.http.HttpDataTransfer;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IPromptingContextToToolsThreadAssigner;
import org.daltenia.ccee.prompting.IPromptingTool;
import org.daltenia.ccee.prompting.IPromptingWithTools;
import org.daltenia.ccee.prompting.PromptingBase;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Prompting implementation for communicating with AGUI
 */
public class PromptingAGUI extends PromptingBase implements IPromptingWithTools
{
    boolean m_initialized = false;

    String m_aguiEndPoint;
    
    /**
     * Created once per instance and reused for every request.
     */
    String m_threadId = UniqueIdCreator.createId();
    
    String m_runId;
    
    public PromptingAGUI()
    {
        initByConfig();
    }
    
    public String getAguiEndPoint()
    {
        return m_aguiEndPoint;
    }

    public void setAguiEndPoint(String aguiEndPoint)
    {
        m_aguiEndPoint = aguiEndPoint;
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages)
    {
        try
        {
            initialize();

            // A new run id is made for each request, while the thread id stays the same.
            m_runId = UniqueIdCreator.createUUID();
            
            // start execution
            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");
            Map requestMap = JsonAGUI.instance().createMessagesMap(m_threadId, m_runId, messages);
            String request = JSONUtil.marshalSimpleObject(requestMap);
            Map<String, String> headers = buildHeaders();
            // Each line of the streamed UTF-8 response is handed to processResponsLine.
            HttpDataTransfer.instance().sendPostAndStreamUTF8Response(m_aguiEndPoint, request, headers,
                    new HttpDataTransfer.DefaultResponseStreamProcessor()
                    {
                        public void processLine(String line)
                        {
                            PromptingAGUI.this.processResponsLine(line);
                        }
                    });
            // A stream that ends without a finish event completes here as well.
            processResponseCompleted();
        }
        catch (Throwable t)
        {
            // Any failure, including one thrown while handling a line, is logged and appended to
            // the response text with its message, and the response is then marked completed.
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }
    }

    /**
     * Tools, thread assigners and tool outputs are ignored; tool calls only arrive as stream
     * events and are shown as interim comments.
     */
    @Override
    public void initializeTool(IPromptingTool tool)
    {
    }

    @Override
    public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner)
    {
    }

    @Override
    public void processToolOutput(PromptingToolOutputs ptos, boolean synchronous)
    {
    }
    
    protected void processResponsLine(String line)
    {
        System.out.println("LINE: " + line);
        // Empty lines carry no event and are skipped.
        if (ValueManager.isEmpty(line))
            return;
        // The JSON object starts at the first '{', so any prefix before it is dropped; for the
        // line data: {"type":"RUN_STARTED"} the parsed map has type RUN_STARTED. Lines without '{'
        // are ignored.
        int startIndexInLine = line.indexOf('{');
        if (startIndexInLine >= 0)
        {
            String dataLine =  line.substring(startIndexInLine);
            Map<String, Object> dataMap = JSONUtil.unmarshalMap(dataLine);
            String type = (String) dataMap.get("type");
            
            // Start and end events and unlisted types produce no output; only text deltas, tool
            // starts, tool results, finish and error events act.
            if ("RUN_STARTED".equals(type) || "TEXT_MESSAGE_START".equals(type))
            {
            }
            else if ("TEXT_MESSAGE_CONTENT".equals(type))
            {
                // Each delta is passed on as a markdown fragment as soon as its line is read.
                String delta = ((String) dataMap.get("delta"));
                processResponseMarkdownFragmentReceived(delta);
            }
            else if ("TEXT_MESSAGE_END".equals(type))
            {
            }
            else if ("TOOL_CALL_START".equals(type))
            {
                String toolCallName = ((String) dataMap.get("toolCallName"));
                // A call to a tool named "search" shows up as "Tool started: search".
                addInterimComment("Tool started: " + toolCallName);
            }
            else if ("TOOL_CALL_END".equals(type))
            {
            }
            else if ("TOOL_CALL_RESULT".equals(type))
            {
                String content = ((String) dataMap.get("content"));
                addInterimComment("Tool result: " + content);
            }
            else if ("RUN_FINISHED".equals(type) || "RUN_ERROR".equals(type))
            {
                // A run error is shown first, which also makes an empty response count as started.
                if ("RUN_ERROR".equals(type))
                    processResponseMarkdownFragmentReceived("\n\nProblem reported by the AG-UI endpoint: " + dataMap.get("message"));
                // A finish or error event completes the response without waiting for the stream to
                // end.
                processResponseCompleted();
            }
        }
    }
    
    /**
     * Only the JSON content type is sent; subclasses can add headers by overriding this method.
     */
    protected Map<String, String> buildHeaders()
    {
        Map<String, String> result = new HashMap<String, String>();
        result.put("Content-Type", "application/json");
        return result;
    }

    /**
     * The flag makes the body run once per instance; later calls return at once.
     */
    protected void initialize()
    {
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
    
    protected void initByConfig()
    {
        // The endpoint stays null when the config value is missing, unless setAguiEndPoint is
        // called before a request is sent.
        if (Config.getConfigValue("agui_endpoint") != null)
            m_aguiEndPoint  =Config.getConfigValue("agui_endpoint");
    }
}
