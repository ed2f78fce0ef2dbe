/*
 * Sends the conversation to an AG-UI endpoint and turns the streamed event lines into the
 * prompting's response callbacks. startNewMessageExecute builds a request from the instance's
 * fixed thread id and a fresh run id, posts it, and passes each response line to
 * processResponsLine. That method parses the JSON event and forwards text deltas, reports tool
 * activity as interim comments, and handles run completion or errors. The m_runCompleted flag
 * shared by these two methods lets a normally ending run signal completion once, whether the
 * stream announces its end or just stops.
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
import org.daltenia.util.general.IExecuteOnObject;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

public class PromptingAGUI extends PromptingBase implements IPromptingWithTools {

    /**
     * Set by initialize on first use; it only guards against repeated initialization.
     */
    boolean m_initialized = false;

    String m_aguiEndPoint;

    /**
     * Created once per instance, so every request from this prompting shares one thread id, while
     * m_runId changes with each request.
     */
    String m_threadId = UniqueIdCreator.createId();

    String m_runId;

    /**
     * Reset at the start of each request and set when RUN_FINISHED or RUN_ERROR arrives, so the
     * end-of-stream check does not complete the response a second time.
     */
    boolean m_runCompleted;

    public PromptingAGUI() {
        initByConfig();
    }

    public String getAguiEndPoint() {
        return m_aguiEndPoint;
    }

    public void setAguiEndPoint(String aguiEndPoint) {
        m_aguiEndPoint = aguiEndPoint;
    }

    /**
     * Blocks until the streamed response has ended, handling each line as it arrives. Any failure,
     * including one in initialize or the HTTP call, is logged, shown to the user as a response
     * fragment, and completes the response.
     */
    protected void startNewMessageExecute(List<PromptingMessage> messages) {
        try {
            initialize();

            m_runId = UniqueIdCreator.createUUID();
            m_runCompleted = false;

            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");

            Map requestMap = JsonAGUI.instance().createMessagesMap(m_threadId, m_runId, messages);

            String request = JSONUtil.marshalSimpleObject(requestMap);

            Map<String, String> headers = buildHeaders();

            HttpDataTransfer.instance().sendPostAndStreamUTF8Response(m_aguiEndPoint, request, headers,
                    new IExecuteOnObject<String>() {

                        @Override
                        public void execute(String line) {
                            processResponsLine(line);
                        }

                    });
            if (!m_runCompleted) {
                m_runCompleted = true;
                processResponseCompleted();
            }

        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }

    }

    /**
     * Tool setup and tool outputs are accepted and ignored here. Tool activity reaches the user
     * only as interim comments taken from the event stream.
     */
    @Override
    public void initializeTool(IPromptingTool promptingTool) {

    }

    @Override
    public void initializeContextToToolsThreadAssigner(IPromptingContextToToolsThreadAssigner contextAssigner) {

    }

    @Override
    public void processToolOutput(PromptingToolOutputs toolOutputs, boolean synchronous) {

    }

    protected void processResponsLine(String line) {

        System.out.println("LINE: " + line);
        // parse the json data, skipping any prefix before the first '{'
        if (ValueManager.isEmpty(line)) {
            return;
        }
        // Lines without '{' are ignored. Anything before the first '{' is dropped, so a line of
        // data: followed by a JSON object is parsed from the brace onward.
        int startIndexInLine = line.indexOf('{');
        if (startIndexInLine >= 0) {
            String dataLine = line.substring(startIndexInLine);
            Map<String, Object> dataMap = JSONUtil.unmarshalMap(dataLine);
            // Event types not listed below fall through and are ignored.
            String type = (String) dataMap.get("type");
            if ("RUN_STARTED".equals(type)) {
                // simply ignore

            } else if ("TEXT_MESSAGE_START".equals(type)) {
                // role is not used

            } else if ("TEXT_MESSAGE_CONTENT".equals(type)) {
                // Each delta is passed on as soon as it arrives, so the response is rendered
                // incrementally.
                String delta = (String) dataMap.get("delta");
                processResponseMarkdownFragmentReceived(delta);

            } else if ("TEXT_MESSAGE_END".equals(type)) {

            } else if ("TOOL_CALL_START".equals(type)) {
                String toolCallName = (String) dataMap.get("toolCallName");
                addInterimComment("Tool started: " + toolCallName);

            } else if ("TOOL_CALL_END".equals(type)) {

            } else if ("TOOL_CALL_RESULT".equals(type)) {
                String content = (String) dataMap.get("content");
                addInterimComment("Tool started: " + content);
            } else if ("RUN_FINISHED".equals(type)) {
                // RUN_FINISHED completes a successful response. A stream that ends without it
                // is completed once the stream has ended.
                m_runCompleted = true;
                processResponseCompleted();

            } else if ("RUN_ERROR".equals(type)) {
                // The endpoint's error message is shown as part of the response, and the run then
                // counts as completed.
                String message = (String) dataMap.get("message");
                processResponseMarkdownFragmentReceived("\n\nProblem reported by the AG-UI endpoint: " + message);
                m_runCompleted = true;
                processResponseCompleted();
            }
        }

    }

    /**
     * Returns a new map that holds only the JSON content type; a subclass can override this to add
     * headers.
     */
    protected Map<String, String> buildHeaders() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("Content-Type", "application/json");
        return result;
    }

    protected void initialize() {
        if (m_initialized) {
            return;
        }
        try {
            m_initialized = true;

        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptingClaude", t);
            throw new Error("Problem creating instance of PromptingClaude", t);
        }

    }

    /**
     * Runs once, from the constructor. Without an agui_endpoint value the endpoint stays null
     * until setAguiEndPoint is called.
     */
    protected void initByConfig() {
        if (Config.getConfigValue("agui_endpoint") != null) {
            m_aguiEndPoint = Config.getConfigValue("agui_endpoint");
        }
    }

}
