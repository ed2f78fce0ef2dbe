/*
 * Sends prompts and tool outputs to the OpenAI Responses endpoint and feeds the streamed events
 * back into the base class's fragment, completion and tool callbacks. The constructor reads the
 * host, model, credentials and extra request parameters from configuration, and each request build
 * passes them on. A conversation is chained through m_responseId: every response.created event
 * stores the new id, and the next request passes it, so only caller messages after
 * m_lastMessageIndex are sent again. When a stream ends with function calls, they go to
 * callBackTools, and tool results come back through processToolOutputExecute as a follow-up
 * request on the same response id. reset breaks the chain.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Adapter implementation for ChatGPT Responses-API.
 */
public class PromptingChatGPTResponsesAPI extends PromptingWithToolsBase implements IPromptingWithTools {

	/**
	 * Set by initialize() and cleared by reset(); nothing else reads it.
	 */
	boolean m_initialized = false;
	boolean m_firstResponsesCall = true;

	/**
	 * Id of the latest response, taken from the response.created event and handed to the request
	 * builder with the next request, so the server side can continue the same conversation.
	 */
	String m_responseId;
	/**
	 * Index in the caller's message list of the last message already sent; -1 means none, so the
	 * next send starts at index 0. It is updated only when response.created confirms a request, so
	 * a request that fails earlier resends the same messages.
	 */
	int m_lastMessageIndex = -1;

	String m_host = "https://api.openai.com";
	String m_model = "gpt-5.4-mini";
	String m_openAiCompany = null;
	String m_openAiProjectId = null;
	String m_openAiApiKey = null;
	/**
	 * Call id and function name from the latest response.output_item.added event, which are paired
	 * with the arguments of the next response.function_call_arguments.done event.
	 */
	String m_callId;
	String m_callFunctionName;

	/**
	 * Extra request fields parsed from the JSON configuration value and handed to every request
	 * build, including isolated prompts.
	 */
	Map m_additionalMessageParameters = new HashMap();

	public PromptingChatGPTResponsesAPI() {
		// Configuration is read at construction, so setters called afterwards override the
		// configured values.
		initializeFromConfig();
	}

	/**
	 * This initializes the host, the model as well as the API-key(s) that are
	 * needed for the configuration
	 */
	protected void initializeFromConfig() {
		// Each setting replaces its default only when the configuration value is non-null.
		if (Config.getConfigValue("openai_host") != null) {
			m_host = Config.getConfigValue("openai_host");
		}
		if (Config.getConfigValue("openai_model") != null) {
			m_model = Config.getConfigValue("openai_model");
		}
		if (Config.getConfigValue("openai_projectid") != null) {
			m_openAiProjectId = Config.getConfigValue("openai_projectid");
		}
		if (Config.getConfigValue("openai_apikey") != null) {
			m_openAiApiKey = Config.getConfigValue("openai_apikey");
		}
		if (Config.getConfigValue("openai_company") != null) {
			m_openAiCompany = Config.getConfigValue("openai_company");
		}
		// The value must parse as a JSON map; any parse failure is rethrown as an Error, which
		// stops construction.
		if (ValueManager.isNotEmpty(Config.getConfigValue("openai_responsesapi_parameters"))) {
			String parameters = Config.getConfigValue("openai_responsesapi_parameters");
			try {
				Map parameterMap = (Map) JSONUtil.unmarshalMap(parameters);
				m_additionalMessageParameters.putAll(parameterMap);
			} catch (Throwable t) {
				throw new Error("Could not parse configuration string: " + parameters, t);
			}
		}
	}

	/**
	 * The GPT-model identifier. This is the "model" parameter of
	 * openAI-communication
	 */
	public String getModel() {
		return m_model;
	}

	public void setModel(String modelId) {
		m_model = modelId;
	}

	/**
	 * The host via which openAI is accessed (default "https://api.openai.com").
	 * This value is automatically read from the config-value "openai_host".
	 */
	public String getHost() {
		return m_host;
	}

	public void setHost(String host) {
		m_host = host;
	}

	public String getOpenAiCompany() {
		return m_openAiCompany;
	}

	public void setOpenAiCompany(String openAiCompany) {
		m_openAiCompany = openAiCompany;
	}

	public String getOpenAiApiKey() {
		return m_openAiApiKey;
	}

	public void setOpenAiApiKey(String openAiApiKey) {
		m_openAiApiKey = openAiApiKey;
	}

	public String getOpenAiProjectId() {
		return m_openAiProjectId;
	}

	public void setOpenAiProjectId(String openAiProjectId) {
		m_openAiProjectId = openAiProjectId;
	}

	/**
	 * Returns the live map, so entries added or removed here affect every later request.
	 */
	public Map getAdditionalMessageParameters() {
		return m_additionalMessageParameters;
	}

	@Override
	public void processToolOutputExecute(PromptingToolOutputs ptos) {
		// Sends tool results as a follow-up to m_responseId with no new prompt text; the stream
		// processor gets no index, so m_lastMessageIndex stays unchanged.
		try {
			PromptingToolDef toolDef = null;
			if (m_promptingTool != null) {
				toolDef = m_promptingTool.getToolDef();
			}
			// The tool definition is rebuilt here, so the follow-up answer may itself request
			// further tool calls.
			toolDef = enrichPromptingToolDefByCallerPromptingToolDef(toolDef);
			Map responsesRequestMap = OpenAIJson.instance().createResponsesMessageMap((String) null,
					toolDef, m_model, m_responseId, m_additionalMessageParameters, ptos);
			String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);
			AppLog.L.log(AppLog.LL_INF, "TOOL OUTPUT:\n" + responseRequest + "\n");
			(createHttpCommunicationChatGPT()).doPostWithStreamResponse(m_host + "/v1/responses", responseRequest,
					null, createStreamProcessor());
		} catch (Throwable t) {
			// Errors are logged, reported as a fragment and the turn is completed.
			AppLog.L.log(AppLog.LL_INF, "Problem during processToolOutput", t);
			// Failures are shown to the user as a markdown fragment and the turn is then
			// completed, so callers waiting for completion are not left hanging.
			String message = ValueManager.accumulateErrorMessages(t);
			processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + message);
			processResponseCompleted();
		}
	}

	/**
	 * In case an OpenAi call is needed that does not fit into the architecture
	 * of this instance, simply use this postIsolatedPrompt method for sending
	 * the prompt message in an isolated way (no historic context-messages and
	 * no sharing with the historic messages of this instance).
	 */
	@Override
	public String postIsolatedPrompt(PromptingMessage message) {
		List<PromptingMessage> messages = new ArrayList<PromptingMessage>();
		messages.add(message);
		// A null response id is passed, so no earlier conversation state is referenced and
		// m_responseId stays untouched.
		return postIsolatedRequest(
				OpenAIJson.instance().createResponsesMessageMap(messages, null, m_model, null, m_additionalMessageParameters, null));
	}

	/**
	 * In case an OpenAi call is needed that does not fit into the architecture
	 * of this instance, simply use this postIsolatedPrompt method for sending
	 * the prompt message in an isolated way (no historic context-messages and
	 * no sharing with the historic messages of this instance).
	 */
	@Override
	public String postIsolatedPrompt(String prompt) {
		// Same path as the message variant, but the prompt text is handed over directly. The tool
		// definition is null, so no tools are offered.
		return postIsolatedRequest(
				OpenAIJson.instance().createResponsesMessageMap(prompt, null, m_model, null, m_additionalMessageParameters, null));
	}

	/**
	 * Resetting the conversation state
	 */
	@Override
	public void reset() {
		// Clearing the response id and index makes the next startNewMessageExecute begin a new
		// response chain from message index 0.
		super.reset();
		m_initialized = false;
		m_firstResponsesCall = true;
		m_responseId = null;
		m_lastMessageIndex = -1;
		m_callId = null;
		m_callFunctionName = null;
	}

	// ############################################################
	// ### private
	// ############################################################

	/**
	 * Execute isolated, non-streaming request and collect the output text of
	 * all message outputs
	 */
	private String postIsolatedRequest(Map responsesRequestMap) {
		try {
			// Forces a non-streaming reply, so the whole result arrives as one JSON body.
			responsesRequestMap.put("stream", false);
			String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);
			String result = (createHttpCommunicationChatGPT()).doPost(m_host + "/v1/responses", responseRequest, null);

			// simply take this response value over to the result

			Map resultMap = JSONUtil.unmarshalMap(result);
			// Only output items of type "message" are read, and their output_text parts are joined
			// in order. For example, two message items with the texts "Hi" and " there" yield "Hi
			// there", while function-call items are skipped.
			List outputs = (List) resultMap.get("output");
			StringBuffer resultSb = new StringBuffer();
			for (Object outputObject : outputs) {
				Map oMap = (Map) outputObject;
				if (!"message".equals(oMap.get("type"))) {
					continue;
				}
				List contents = (List) oMap.get("content");
				if (contents == null) {
					continue;
				}
				for (Object contentObject : contents) {
					Map cMap = (Map) contentObject;
					String type = (String) cMap.get("type");
					if ("output_text".equals(type)) {
						String text = (String) cMap.get("text");
						resultSb.append(text);
					}
				}
			}
			return resultSb.toString();
		} catch (Throwable t) {
			AppLog.L.log(AppLog.LL_INF, "Problem processing prompt: " + t, t);
			// Unlike the streaming paths, failures here propagate to the caller as an Error.
			throw new Error(t);
		}
	}

	protected void initialize() {
		// Repeated calls do nothing until reset() clears the flag.
		if (m_initialized) {
			return;
		}
		try {
			m_initialized = true;
		} catch (Throwable t) {
			AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptingChatGPTResponsesAPI", t);
			throw new Error("Problem creating instance of PromptingChatGPTResponsesAPI", t);
		}
	}

	/**
	 * Starting a new interactive message with ChatGPT. This is either the first
	 * prompt in context or the next prompt in context. We concatenate all the
	 * messages not yet sent except the last one and make it a "system"-prompt
	 * and then add the last message as prompt.
	 */
	@Override
	protected void startNewMessageExecute(List<PromptingMessage> messages) {
		// Only messages after m_lastMessageIndex are sent. For example, with m_lastMessageIndex 1
		// and five messages, indices 2 and 3 become one system message and index 4 the prompt.
		// newLastMessageIndex 4 is committed once response.created arrives.
		try {
			initialize();
			AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");
			List<PromptingMessage> concatenatedMessages = PromptingChatGPTUtil.instance()
					.concatenatePromptingMessages(messages, m_lastMessageIndex + 1);
			// Computed now but only applied by the stream processor, after the server confirms the
			// request.
			int newLastMessageIndex = messages.size() - 1;

			PromptingToolDef toolDef = null;
			if (m_promptingTool != null) {
				toolDef = m_promptingTool.getToolDef();
			}
			toolDef = enrichPromptingToolDefByCallerPromptingToolDef(toolDef);

			Map responsesRequestMap = OpenAIJson.instance().createResponsesMessageMap(concatenatedMessages, toolDef,
					m_model, m_responseId, m_additionalMessageParameters, null);
			String responseRequest = JSONUtil.marshalSimpleObject(responsesRequestMap);
			(createHttpCommunicationChatGPT()).doPostWithStreamResponse(m_host + "/v1/responses", responseRequest, null,
					createStreamProcessor(newLastMessageIndex));
		} catch (Throwable t) {
			AppLog.L.log(AppLog.LL_INF, "Problem occurred in startNewMessageExecute", t);
			String message = ValueManager.accumulateErrorMessages(t);
			processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + message);
			processResponseCompleted();
		}
	}

	/**
	 * Used for tool-output turns, where no caller messages are sent, so the sent-message index
	 * must not move.
	 */
	private HttpDataTransfer.IResponseStreamProcessor createStreamProcessor() {
		return createStreamProcessor(null);
	}

	/**
	 * A new processor is created per request. Its flags and collected tool calls belong to one
	 * stream, while the response id, index and call fields are written on the outer instance.
	 */
	private HttpDataTransfer.IResponseStreamProcessor createStreamProcessor(final Integer newLastMessageIndex) {
		return new HttpDataTransfer.DefaultResponseStreamProcessor() {
			boolean i_responseProcessed = false;
			boolean i_toolWasCalled = false;

			PromptingToolCalls i_toolCalls = new PromptingToolCalls();

			@Override
			public void processLine(String fragment) {
				AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: receiving fragment");
				// Only server-sent-event lines starting with "data: " carry events; event-name and
				// blank lines are ignored.
				if (!fragment.startsWith("data: ")) {
					return;
				}
				String content = fragment.substring("data: ".length());
				Map<String, Object> rawm = null;
				// Unparseable payloads are logged and skipped instead of ending the stream.
				try {
					rawm = (Map) JSONUtil.unmarshalMap(content);
				} catch (Throwable t) {
					AppLog.L.log(AppLog.LL_INF, "Problem when parsing JSON: " + content);
					AppLog.L.log(AppLog.LL_INF, "The content will be ignored ");
				}
				if (rawm == null) {
					return;
				}
				AppLog.L.log(AppLog.LL_INF, "RECEIVED DELTA-MESSAGE: " + content);
				String type = (String) rawm.get("type");
				if ("response.created".equals(type)) {
					Map response = (Map) rawm.get("response");
					m_responseId = (String) response.get("id");
					if (newLastMessageIndex != null) {
						m_lastMessageIndex = newLastMessageIndex.intValue();
					}
				} else if ("response.completed".equals(type)) {
					// Completion only sets the flag; the final callback waits for processEnd, so
					// tool calls collected in the same stream can be handled there.
					i_responseProcessed = true;
				} else if ("response.incomplete".equals(type)) {
					// An incomplete response still counts as processed, so the turn completes
					// normally with the reason appended to the visible text.
					i_responseProcessed = true;
					String reason = null;
					Map response = (Map) rawm.get("response");
					if (response != null && response.get("incomplete_details") instanceof Map) {
						reason = (String) ((Map) response.get("incomplete_details")).get("reason");
					}
					AppLog.L.log(AppLog.LL_INF, "stream processor: response.incomplete, reason: " + reason);
					processResponseMarkdownFragmentReceived("\n\n(Response is incomplete - reason: " + reason + ")");
				} else if ("response.output_text.delta".equals(type)) {
					String delta = (String) rawm.get("delta");
					if (delta != null) {
						AppLog.L.log(AppLog.LL_INF, "stream processor: fragment: " + delta);
						processResponseMarkdownFragmentReceived(delta);
					}
				} else if ("response.output_item.added".equals(type)) {
					Map item = (Map) rawm.get("item");
					// Every added item overwrites both fields, so they hold the latest item's
					// values, or null when that item carries none.
					m_callId = (String) item.get("call_id");
					m_callFunctionName = (String) item.get("name");
				} else if ("response.function_call_arguments.done".equals(type)) {
					String arguments = (String) rawm.get("arguments");
					// The arguments string completes one call and is paired with the call id and
					// name of the most recently added item.
					addToolCall(i_toolCalls, m_callId, m_callFunctionName, arguments);
					i_toolWasCalled = true;
				} else {
					// Failed and error events throw and end the processing of this stream; any
					// other event type is ignored.
					if ("response.failed".equals(type)) {
						String message = null;
						Map response = (Map) rawm.get("response");
						if (response != null && response.get("error") instanceof Map) {
							message = (String) ((Map) response.get("error")).get("message");
						}
						if (message == null) {
							message = fragment;
						}
						throw new Error("Problem occurred during chatgpt-processing: " + message);
					}
					if ("error".equals(type)) {
						throw new Error("Problem occurred during chatgpt-processing: " + fragment);
					}
				}
			}

			@Override
			public void processEnd() {
				// A processed stream without tool calls completes the turn, and one with tool
				// calls hands them to callBackTools. A stream that never reached completed or
				// incomplete throws.
				if (i_responseProcessed) {
					if (i_toolWasCalled == false) {
						AppLog.L.log(AppLog.LL_INF, "stream processor: response.completed");
						processResponseCompleted();
					} else {
						AppLog.L.log(AppLog.LL_INF, "Now actually calling tools!");
						callBackTools(i_toolCalls);
					}
				} else {
					throw new Error(
							"No response was processed: ChatGPT neither responded with text nor with tool content.");
				}
			}
		};
	}

	private void addToolCall(PromptingToolCalls toolCalls, String callId, String callFunctionName, String arguments) {
		StringBuffer interimMessage = new StringBuffer();
		// The call is shown to the user as an interim comment before the call object is built.
		interimMessage.append("Tool call: " + callFunctionName + ": " + arguments);
		addInterimComment(interimMessage.toString());
		PromptingToolCall call = new PromptingToolCall();
		toolCalls.getCalls().add(call);
		call.setFunction(callFunctionName);
		call.setCallId(callId);
		// The arguments must be a JSON object. Its keys are copied as strings, and a parse failure
		// propagates out of processLine.
		Map argumentsMap = JSONUtil.unmarshalMap(arguments);
		for (Object key : argumentsMap.keySet()) {
			Object value = argumentsMap.get(key);
			call.getArguments().put(key + "", value);
		}

	}

	protected HttpCommunicationChatGPT createHttpCommunicationChatGPT() {
		// Credentials are set on the returned instance before every request, so changes made
		// through the setters apply to the next call.
		HttpCommunicationChatGPT result = HttpCommunicationChatGPT.instance();
		result.setOpenAiApiKey(m_openAiApiKey);
		result.setOpenAiCompany(m_openAiCompany);
		result.setOpenAiProjectId(m_openAiProjectId);
		return result;
	}
}
