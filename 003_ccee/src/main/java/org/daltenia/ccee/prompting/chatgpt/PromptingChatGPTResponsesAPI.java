/*
 * Drives a conversation with OpenAI's Responses endpoint by turning prompting messages into
 * streamed requests and feeding the streamed events back to the base class. startNewMessageExecute
 * sends only the messages added since its previous call, and processToolOutputExecute posts tool
 * results. Both pass the stored response id so the exchange continues, and both hand the stream to
 * a fresh processor from createStreamProcessor. That processor records the response id, relays
 * text deltas and gathers function calls. On completion it either finishes the reply or passes the
 * gathered calls to the tool. postIsolatedPrompt is a separate, non-streamed request that neither
 * reads nor updates the response id.
 */
package org.daltenia.ccee.prompting.chatgpt;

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
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.ccee.prompting.PromptingWithToolsBase;
import org.daltenia.util.general.IExecuteOnObject;

public class PromptingChatGPTResponsesAPI extends PromptingWithToolsBase implements IPromptingWithTools
{
    boolean m_initialized = false;

    boolean m_firstResponsesCall = true;

    /**
     * Id taken from the latest response.created event and passed to createResponsesMessageMap on
     * every later conversation request; null until the first stream has started.
     */
    String m_responseId;

    /**
     * Index of the last message already sent; it starts at -1 so the first call sends from index
     * 0. Example: after 3 messages it is 2, so a later call with 5 messages sends only indexes 3
     * and 4.
     */
    int m_lastMessageIndex = -1;

    String m_modelId = null;
    
    /**
     * Call id and function name of the most recently announced output item, set on
     * response.output_item.added and read when that call's arguments are complete.
     */
    String m_callId;
    
    String m_callFunctionName;

    public String getModelId()
    {
        return m_modelId;
    }

    /**
     * changes the model id being sent when prompting
     *
     * @param modelId
     */
    public void setModelId(String modelId)
    {
        m_modelId = modelId;
    }

    protected void initialize()
    {
        // The flag is set on first use from startNewMessageExecute, so later calls return at once.
        if (m_initialized)
            return;
        try
        {
            m_initialized = true;

        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptinChatGPT", t);
            throw new Error("Problem creating instance of PromptinChatGPT", t);
        }
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages)
    {
        try
        {
            initialize();

            AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");

            // Only messages after m_lastMessageIndex are merged into one text; earlier ones reach
            // the server through the response chain.
            String oneMessage = PromptingChatGPTUtil.instance().concatenatePromptingMessagesIntoOne(messages, m_lastMessageIndex + 1);
            // Every message in the list now counts as sent, so the next call starts after the
            // current last one.
            m_lastMessageIndex = messages.size() - 1;

            // The tool definition is optional; it stays null when no tool is attached.
            PromptingToolDef toolDef = null;
            if (m_promptingTool != null)
                toolDef = m_promptingTool.getToolDef();

            // This is a user turn, so the tool-output argument is null and the merged text is the
            // message.
            Map responsesRequestMap = OpenAIJson.instance().createResponsesMessageMap(oneMessage, toolDef, m_modelId, m_responseId, null);
            String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);

            // Each request gets its own stream processor, so the tool-call state gathered in one
            // stream never carries into the next.
            createHttpCommunicationChatGPT().doPostWithStreamResponse("https://api.openai.com/v1/responses", responseRequest, null, createStreamProcessor());

        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
            // A failure is shown to the user as text appended to the reply, and then the reply is
            // closed.
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }
    }

    @Override
    public void processToolOutputExecute(PromptingToolOutputs ptos)
    {
        try
        {
            PromptingToolDef toolDef = null;
            if (m_promptingTool != null)
                toolDef = m_promptingTool.getToolDef();

            // No message text is sent this time; the tool outputs go in instead, on the same chain
            // through m_responseId.
            Map responsesRequestMap = OpenAIJson.instance().createResponsesMessageMap(null, toolDef, m_modelId, m_responseId, ptos);
            String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);

            AppLog.L.log(AppLog.LL_INF, "TOOL OUTPUT:\n" + responseRequest +"\n");

            createHttpCommunicationChatGPT().doPostWithStreamResponse("https://api.openai.com/v1/responses", responseRequest, null, createStreamProcessor());

        }
        catch (Throwable t)
        {
            // A failure becomes text in the reply and the response is completed.
            AppLog.L.log(AppLog.LL_INF, "Problem during processToolOutput", t);
            processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
            processResponseCompleted();
        }
    }

    @Override
    public String postIsolatedPrompt(String prompt)
    {
        try
        {
            // There is no tool and no previous response id, so this prompt stands alone outside
            // the conversation.
            Map responsesRequestMap = OpenAIJson.instance().createResponsesMessageMap(prompt, null, m_modelId, null, null);
            // Overrides the streaming flag so the whole answer arrives in one response body.
            responsesRequestMap.put( "stream", false);

            String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);
            String result = createHttpCommunicationChatGPT().doPost("https://api.openai.com/v1/responses", responseRequest, null);
            Map m = JSONUtil.unmarshalMap(result);
            
            // The answer is spread over output items and their content parts. Only parts of type
            // output_text are joined, in order, and items without a content list are skipped.
            List os = (List) m.get("output");
            StringBuffer resultSb = new StringBuffer();
            for (Object o1 : os)
            {
                List cs = (List) ((  Map) o1 ).get("content");
                if (cs == null)
                    continue;
                for (Object c : cs)
                {
                    Map cMap = (Map) c;
                    String type = (String) cMap.get("type");
                    if ("output_text".equals( type ) )
                    {
                       String text =  (String) cMap.get("text");
                       resultSb.append( text );
                    }
                }
            
            }

            return resultSb.toString();
        }
        catch ( Throwable t )
        {
            AppLog.L.log( AppLog.LL_INF, "Problem processing prompt: " + t, t);
            // Unlike the streamed methods, this method rethrows failures to its caller.
            throw new Error( t);
        }

    }

    private IExecuteOnObject<String> createStreamProcessor()
    {
        return new IExecuteOnObject<String>()
        {

            // Set when any function call's arguments complete; at response.completed it decides
            // between finishing the reply and running the tools.
            boolean i_toolWasCalled = false;

            PromptingToolCalls i_toolCalls = new PromptingToolCalls();

            @Override
            public void execute(String fragment)
            {
                AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: receiving fragment");
                // Only lines with the "data: " prefix are parsed; any other fragment is ignored.
                if (fragment.startsWith("data: "))
                {
                    String content = fragment.substring("data: ".length());

                    Map<String, Object> rawm = JSONUtil.unmarshalMap(content);
                    if (rawm == null)
                        return;

                    AppLog.L.log(AppLog.LL_INF, "RECEIVED DELTA-MESSAGE: " + content);

                    String type = (String) rawm.get("type");
                    if ("response.created".equals(type))
                    {
                        Map response = (Map) rawm.get("response");
                        m_responseId = (String) response.get("id"); 
                    }
                    else if ("response.completed".equals(type))
                    {
                        // No tool call means the text already relayed is the whole answer.
                        if (!i_toolWasCalled )
                        {
                            AppLog.L.log(AppLog.LL_INF, "stream processor: response.competed");
                            processResponseCompleted();
                        }
                        else
                        {
                            AppLog.L.log(AppLog.LL_INF, "Now actually calling tools!");
                            // callBackTools receives every call collected in this stream at once,
                            // after the stream has completed.
                            if (m_promptingTool != null)
                                callBackTools(i_toolCalls);
                        }
                    }
                    else if ("response.output_text.delta".equals(type))
                    {
                        String delta = (String) rawm.get("delta");
                        if ( delta != null )
                        {
                            AppLog.L.log(AppLog.LL_INF, "stream processor: fragement: " + delta);
                            processResponseMarkdownFragmentReceived(delta);
                        }
                    }
                    else if ("response.output_item.added".equals(type))
                    {
                        // The announced item's call id and name are kept so the matching arguments
                        // event can be paired with them.
                        Map item = (Map) rawm.get( "item" );
                        m_callId =  (String) item.get("call_id");
                        m_callFunctionName = (String) item.get("name");
                    }
                    else if ("response.function_call_arguments.done".equals(type))
                    {
                        // Arguments arrive as one complete JSON string once the function call is
                        // finished.
                        String arguments = (String) rawm.get( "arguments" );

                        addToolCall( i_toolCalls, m_callId, m_callFunctionName, arguments );
                        i_toolWasCalled = true;
                    }
                    else if ("response.failed".equals(type))
                    {
                        Map response = (Map) rawm.get( "response");
                        Map error = (Map) response.get( "error" );
                        String message = (String ) error.get( "message" );
                            
                        // Thrown from inside the stream callback, carrying the server's error
                        // message.
                        throw new Error( "Problem occurred during chatgpt-processing: " + message);
                    }
                    else if ("error".equals(type))
                    {
                         throw new Error( "Problem occurred during chatgpt-processing: " + fragment);
                    }
                }
            }

        };
    }

    /**
     * Shows the call to the user as an interim comment, then records it with its id, function name
     * and the JSON arguments decoded into a map with string keys. Example: arguments
     * {"path":"a.txt"} become the single argument path with value a.txt.
     */
    private void addToolCall(  PromptingToolCalls toolCalls, String callId, String callFunctionName, String arguments )
    {
        StringBuffer interimMessage = new StringBuffer();
        interimMessage.append( "Tool call: " + callFunctionName + ": " + arguments);
    
        addInterimComment(interimMessage.toString());

        PromptingToolCall call = new PromptingToolCall();
        toolCalls.getCalls().add( call );
        call.setFunction( callFunctionName );
        call.setCallId( callId );
        Map argumentsMap = JSONUtil.unmarshalMap( arguments );
        for ( Object key : argumentsMap.keySet() )
        {
            Object value = argumentsMap.get( key );
            call.getArguments().put( "" + key, value );
        }
    }

    /**
     * Protected factory for the HTTP client, so a subclass can supply a different one.
     */
    protected HttpCommunicationChatGPT createHttpCommunicationChatGPT()
    {
        return HttpCommunicationChatGPT.instance();
    }

}
