package org.daltenia.ccee.chatgpt.logic.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionArrayProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Shared, stateless instance. Each method only builds or parses JSON maps and keeps no data
 * between calls.
 */
public class OpenAIJson {
	static OpenAIJson s_instance = new OpenAIJson();

	public static OpenAIJson instance() {
		return s_instance;
	}

	/**
	 * parses open ai chat completion response
	 * 
	 * @param json
	 * @return
	 */
	public String parseCompletionResponseForMessageContent(String json) {
		// Only the first choice's content is returned. A missing or empty "choices" list gives
		// null.
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		List<Map<String, Object>> choices = (List<Map<String, Object>>) m.get("choices");
		if (choices != null && choices.size() > 0) {
			Map<String, Object> choice = choices.get(0);
			Map<String, Object> message = (Map<String, Object>) choice.get("message");
			return (String) message.get("content");
		}
		return null;
	}

	/**
	 * creates open ai chat completion request - it is expecting a list of chat
	 * messages (questions to its ai).
	 * 
	 * @param messageTexts
	 * @return
	 */
	public String createCompletion(List<String> messageTexts) {
		Map<String, Object> m = new HashMap<>();

		m.put("model", findOpenAIModel());
		List<Map<String, Object>> messages = new ArrayList<>();
		m.put("messages", messages);
		for (String messageText : messageTexts) {
			Map<String, Object> message = new HashMap<>();

			// all messages are sent with role "user"
			message.put("role", "user");
			message.put("content", messageText);

			messages.add(message);
		}

		String result = JSONUtil.marshalMap(m);
		return result;
	}

	/**
	 * parses open ai threads resposne for its id
	 * 
	 * @param json
	 * @return
	 */
	public String parseThreadsResponseForId(String json) {
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		return (String) m.get("id");
	}

	/**
	 * creates open ai threads request for a message based on one single content
	 * 
	 * @param role
	 * @param content
	 * @return
	 */
	public String createThreadMessage(String role, String content) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("role", role);
		m.put("content", content);
		return JSONUtil.marshalMap(m);
	}

	/**
	 * creates open ai threads request for a message based on array of contents
	 * 
	 * @param role
	 * @param contents
	 * @return
	 */
	public String createThreadMessages(String role, String[] contents) {
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> messageList = new ArrayList<>();
		result.put("messages", messageList);

		for (String content : contents) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("role", role);
			m.put("content", content);
			messageList.add(m);
		}

		return JSONUtil.marshalMap(result);
	}

	/**
	 * parses open ai thread messages response for its id
	 * 
	 * @param json
	 * @return
	 */
	public String parseThreadMessageResponseForId(String json) {
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		return (String) m.get("id");
	}

	/**
	 * creates open ai thread modify request for a message
	 * 
	 * @param modification
	 * @return
	 */
	public String createModifyMessage(String modification) {
		// not implemented - always returns null
		return null;
	}

	/**
	 * creates open ai threads runs request for an assistant
	 * 
	 * @param assistantId
	 * @return
	 */
	public String createRunMessage(String assistantId, boolean stream) {
		Map<String, Object> m = new HashMap<>();
		m.put("assistant_id", assistantId);
		m.put("stream", stream);
		return JSONUtil.marshalMap(m);
	}

	/**
	 * parses open ai threads messages response for the relevant data
	 * 
	 * @param json
	 * @return
	 */
	public Map<String, Object> parseMessageResponse(String json) {
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		return m;
	}

	/**
	 * creates open ai assistant request
	 * 
	 * @return
	 */
	public String createAssistantRequest() {
		Map<String, Object> m = new HashMap<>();

		// select an existing open ai model
		m.put("model", findOpenAIModel());

		// return
		return JSONUtil.marshalMap(m);
	}

	/**
	 * creates ai assistant request with prompting tool for automatically answering
	 * questions
	 * 
	 * @param tool
	 * @return
	 */
	public String createAssistantRequest(PromptingToolDef tool) {
		if (tool == null) {
			return createAssistantRequest();
		}
		// Tool requests carry name, model and tools. The shared instance is used, which is the
		// same object as this one.
		return OpenAIJson.instance().createPromptingToolJSON(tool, findOpenAIModel());
	}

	/**
	 * parses assistant request response and returns the relevant assistant id
	 * 
	 * @param json
	 * @return
	 */
	public String parseAssistantResponseForId(String json) {
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		return (String) m.get("id");
	}

	/**
	 * creates open ai image request for generating an image
	 * 
	 * @param text
	 * @return
	 */
	public String createImageRequest(String text) {
		Map<String, Object> m = new HashMap<>();

		// write prompt
		m.put("prompt", text);

		// 256x256 is very small - can be made bigger
		m.put("size", "256x256");

		// marshal
		return JSONUtil.marshalMap(m);
	}

	/**
	 * parses json response of images request to find back url to download image
	 * 
	 * @param json
	 * @return
	 */
	public String parseImageResponseImageURL(String json) {
		try {
			// parse
			Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
			List<Map<String, Object>> data = (List<Map<String, Object>>) m.get("data");
			Map<String, Object> firstData = data.get(0);
			String url = (String) firstData.get("url");
			return url;
		} catch (Throwable t) {
			// Any parse problem (missing "data", empty list, wrong type) becomes this Error with
			// the full response text. The underlying cause is not attached.
			throw new Error("No image was generated. Full response is: " + json);
		}
	}

	/**
	 * parse the messages response for the text
	 * 
	 * @param response
	 * @return
	 */
	public String parseMessagesResponseForText(String response) {
		// Reads only the first message and its first content part. An empty "data" or "content"
		// list throws IndexOutOfBoundsException, and a missing key throws NullPointerException.
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(response);
		List<Map<String, Object>> dataList = (List<Map<String, Object>>) m.get("data");
		Map<String, Object> data = (Map<String, Object>) dataList.get(0);
		List<Map<String, Object>> contentList = (List<Map<String, Object>>) data.get("content");
		Map<String, Object> content = (Map<String, Object>) contentList.get(0);
		Map<String, Object> text = (Map<String, Object>) content.get("text");
		String value = (String) text.get("value");
		return value;
	}

	/**
	 * parse uploaded file json for id
	 * 
	 * @return
	 */
	public String parseFileUploadResponseForId(String json) {
		Map<String, Object> m = (Map<String, Object>) JSONUtil.unmarshalMap(json);
		return (String) m.get("id");
	}

	/**
	 * Read from configuration on every call, so a changed "openai_model" applies to the next
	 * request. It defaults to gpt-4o-mini when unset.
	 */
	protected String findOpenAIModel() {
		String model = Config.getConfigValue("openai_model");
		if (model == null) {
			// default model
			model = "gpt-4o-mini";
		}
		return model;
	}

	/**
	 * creates tool output json from the list (needed for submitting the fact that a
	 * tool call has been done)
	 * 
	 * @return
	 */
	public String createToolOutputJSON(PromptingToolOutputs ptos) {
		Map result = new HashMap<>();

		List outputs = new ArrayList<>();

		// Tool outputs are submitted with streaming on, so the reply has to be consumed as a
		// stream.
		result.put("stream", true);

		result.put("tool_outputs", outputs);

		for (PromptingToolOutput pto : ptos.getOutputs()) {
			Map outputMap = new HashMap();
			outputs.add(outputMap);
			outputMap.put("tool_call_id", pto.getToolCallId());
			outputMap.put("output", pto.getOutput());
		}

		return JSONUtil.marshalSimpleObject(result);
	}

	/**
	 * creates tool output json from the list (needed for submitting the fact that a
	 * tool call has been done) - in summary this is the list of
	 * 'function_call_output'
	 * 
	 * @return
	 */
	public List createToolOutputMapJSONResponsesAPI(PromptingToolOutputs ptos) {
		List l = new ArrayList<>();
		for (PromptingToolOutput pto : ptos.getOutputs()) {
			Map o = new HashMap<>();
			o.put("type", "function_call_output");
			o.put("call_id", pto.getToolCallId());
			o.put("output", pto.getOutput());
			l.add(o);
		}
		return l;
	}

	/**
	 * creates the json for prompting tool
	 * 
	 * @param tool
	 * @return
	 */
	public String createPromptingToolJSON(PromptingToolDef tool, String model) {
		Map m = createPromptingToolMap(tool, model);
		return JSONUtil.marshalSimpleObject(m);
	}

	/**
	 * creates the map for prompting tool
	 * 
	 * @param tool
	 * @return
	 */
	public Map createPromptingToolMap(PromptingToolDef tool, String model) {
		Map result = new HashMap<>();
		result.put("name", tool.getName());
		result.put("model", model);
		List toolsList = new ArrayList<>();
		result.put("tools", toolsList);
		for (PromptingToolDefFunction function : tool.getFunctions()) {
			Map toolMap = new HashMap<>();
			toolsList.add(toolMap);
			toolMap.put("type", function.getType());
			Map fMap = new HashMap<>();
			toolMap.put("function", fMap);
			fMap.put("name", function.getName());
			fMap.put("description", function.getDescription());
			Map paMap = new HashMap<>();
			fMap.put("parameters", paMap);
			addPropertyDefinitions(paMap, function.getProperties());
		}
		return result;
	}

	/**
	 * Recursive. An array property with sub-properties gets an "items" object built by this same
	 * method. Example: array "rows" with required sub-property "name" gives "rows": {type,
	 * description, "items": {"type":"object","properties":{"name":{...}},"required":["name"]}}.
	 * "required" is left out when no property is required. The type is written with toString().
	 */
	protected void addPropertyDefinitions(Map paMap, List<PromptingToolDefFunctionProperty> properties) {
		paMap.put("type", "object");
		Map prMap = new HashMap<>();
		paMap.put("properties", prMap);
		List<String> requiredPropertyNames = new ArrayList<>();
		for (PromptingToolDefFunctionProperty property : properties) {
			Map prDetailMap = new HashMap<>();
			prMap.put(property.getName(), prDetailMap);
			prDetailMap.put("type", property.getType().toString());
			prDetailMap.put("description", property.getDescription());
			if (property.isRequired()) {
				requiredPropertyNames.add(property.getName());
			}
			// Arrays without sub-properties get no "items" entry in this variant.
			if (property instanceof PromptingToolDefFunctionArrayProperty
					&& ((PromptingToolDefFunctionArrayProperty) property).getSubProperties().size() > 0) {
				// JSON would be "items": { }
				Map itemsMap = new HashMap<>();
				prDetailMap.put("items", itemsMap);
				addPropertyDefinitions(itemsMap, ((PromptingToolDefFunctionArrayProperty) property).getSubProperties());
			}
		}
		if (requiredPropertyNames.size() > 0) {
			paMap.put("required", requiredPropertyNames);
		}
	}

	/**
	 * creates the list in responses API for prompting tool
	 * 
	 * @param pt
	 * @return
	 */
	public List createPromptingToolListRepsonsesAPI(PromptingToolDef pt) {
		// In the Responses API, name, description and parameters sit directly on each tool entry
		// instead of under a nested "function" map as in createPromptingToolMap.
		List result = new ArrayList<>();
		for (PromptingToolDefFunction function : pt.getFunctions()) {
			Map toolMap = new HashMap<>();
			result.add(toolMap);
			toolMap.put("type", function.getType());
			toolMap.put("name", function.getName());
			toolMap.put("description", function.getDescription());
			Map paMap = new HashMap<>();
			toolMap.put("parameters", paMap);
			paMap.put("type", "object");
			Map prMap = new HashMap<>();
			paMap.put("properties", prMap);
			List<String> requiredPropertyNames = new ArrayList<>();
			for (PromptingToolDefFunctionProperty property : function.getProperties()) {
				Map prDetailMap = new HashMap<>();
				prMap.put(property.getName(), prDetailMap);
				prDetailMap.put("type", property.getType());
				prDetailMap.put("description", property.getDescription());
				if (property.isRequired()) {
					requiredPropertyNames.add(property.getName());
				}
				// Every array property gets "items" here, even with no sub-properties. An empty
				// list yields {"type":"object","properties":{}}.
				if (property instanceof PromptingToolDefFunctionArrayProperty) {
					// JSON would be "items": { }
					Map itemsMap = new HashMap<>();
					prDetailMap.put("items", itemsMap);
					addPropertyDefinitions(itemsMap, ((PromptingToolDefFunctionArrayProperty) property).getSubProperties());
				}
			}
			if (requiredPropertyNames.size() > 0) {
				paMap.put("required", requiredPropertyNames);
			}
			// Set only on each function's top-level parameters. Nested "items" maps from
			// addPropertyDefinitions do not get it.
			paMap.put("additionalProperties", false);
		}
		return result;
	}

	/**
	 * creates the messages request based on chat gpt 'responses' API
	 * 
	 * @param messages
	 * @return
	 */
	public Map createResponsesMessageMap(List<PromptingMessage> messages, PromptingToolDef promptingTool, String modelId,
			String previousResponseId, PromptingToolOutputs output) {
		// A null modelId falls back to the configured model. Streaming is always on, so the
		// response must be read through the streaming path.
		Map result = new HashMap<>();

		if (modelId == null) {
			// model id
			modelId = findOpenAIModel();
		}
		result.put("model", modelId);

		// always stream
		result.put("stream", true);

		if (messages != null) {
			// list of message inputs
			List inputs = new ArrayList();
			result.put("input", inputs);

			for (PromptingMessage message : messages) {
				// input is map
				Map input = new HashMap();
				inputs.add(input);
				input.put("role", message.getRole());

				// content is list
				List contents = new ArrayList<>();
				input.put("content", contents);

				// first entry in content list is text content
				if (ValueManager.isNotEmpty(message.getContent())) {
					Map content = new HashMap();
					contents.add(content);
					if (message.getContent() != null) {
						content.put("type", "input_text");
						content.put("text", message.getContent());
					}
				}

				// subsequent entries are image urls
				for (String imageURL : message.getImageURLs()) {
					Map content = new HashMap();
					contents.add(content);
					content.put("type", "input_image");
					content.put("image_url", imageURL);
				}
			}
		}

		// check whether we need tool definition
		if (promptingTool != null) {
			List toolList = createPromptingToolListRepsonsesAPI(promptingTool);
			result.put("tools", toolList);
		}

		// check whether we need previous response id
		if (previousResponseId != null) {
			result.put("previous_response_id", previousResponseId);
		}

		if (output != null && output.getOutputs().size() > 0) {
			List outputList = createToolOutputMapJSONResponsesAPI(output);
			// Tool outputs replace the "input" list built from the messages above, so when both
			// are given only the outputs are sent.
			result.put("input", outputList);
		}

		return result;
	}

	/**
	 * creates the messages request based on chat gpt 'responses' API
	 * 
	 * @param message
	 * @return
	 */
	public Map createResponsesMessageMap(String message, PromptingToolDef promptingTool, String modelId,
			String previousResponseId, PromptingToolOutputs output) {
		// Here "input" is a plain string rather than a list of role/content maps. As in the list
		// variant, tool outputs replace it when present.
		Map result = new HashMap<>();

		if (modelId == null) {
			// model id
			modelId = findOpenAIModel();
		}
		result.put("model", modelId);

		if (message != null) {
			result.put("input", message);
		}

		// always stream
		result.put("stream", true);

		// check whether we need tool definition
		if (promptingTool != null) {
			List toolList = createPromptingToolListRepsonsesAPI(promptingTool);
			result.put("tools", toolList);
		}

		// check whether we need previous response id
		if (previousResponseId != null) {
			result.put("previous_response_id", previousResponseId);
		}

		if (output != null && output.getOutputs().size() > 0) {
			List outputList = createToolOutputMapJSONResponsesAPI(output);
			result.put("input", outputList);
		}

		return result;
	}

}
