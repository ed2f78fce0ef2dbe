/*
 * Builds the JSON request bodies sent to OpenAI's HTTP API and reads fields out of its JSON
 * responses, using JSONUtil to turn nested maps and lists into strings and back. It covers chat
 * completions, threads, messages, runs, assistants, image generation, file uploads and the
 * Responses API. Tool definitions held in PromptingToolDef are turned into JSON-schema parameter
 * maps by addPropertyDefinitions and createPromptingToolListRepsonsesAPI, and the Chat Completions
 * tool list is derived from the Responses list. A single shared instance is reached through
 * instance() and can be replaced with initialize(). The model name comes from config unless a
 * caller passes one.
 */
package org.daltenia.ccee.chatgpt.logic.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolCall;
import org.daltenia.ccee.prompting.PromptingToolCalls;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionArrayProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionObjectProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Each method builds new maps and lists per call. The only static field is the shared instance
 * reference.
 */
public class OpenAIJson
{
    /**
     * Returns the instance most recently installed by initialize, or the default created when the
     * class loads.
     */
    static public OpenAIJson instance()
    {
        return s_instance;
    }

    /**
     * Replaces the shared instance, for example with a subclass overriding the protected hooks
     * findOpenAIModel or addPropertyDefinitions. Only calls made through instance() pick up the
     * replacement.
     */
    public static void initialize(OpenAIJson i)
    {
        s_instance = i;
    }

    /**
     * Package-private and non-volatile, so it can be reassigned directly by classes in this
     * package.
     */
    static OpenAIJson s_instance = new OpenAIJson();

    // completion
    // ##########
    public String parseCompletionResponseForMessageContent(String response)
    {
        // The raw cast lets the untyped unmarshal result be read as String-keyed maps; a response
        // that is not a JSON object fails here.
        Map<String, Object> map = (Map) JSONUtil.unmarshalMap(response);

        List<Map<String, Object>> choices = (List<Map<String, Object>>) map.get("choices");
        // A missing or empty choices array yields null instead of an exception. A first choice
        // without a message object throws NullPointerException on the next lines.
        if (choices != null && choices.size() > 0)
        {
            Map<String, Object> choice = choices.get(0);
            Map<String, Object> message = (Map<String, Object>) choice.get("message");

            return (String) message.get("content");
        }
        return null;
    }

    public String createCompletion(List<String> lines)
    {
        // Each input line becomes its own user message, in order. For example, ["Hi","Bye"] gives
        // messages [{"role":"user","content":"Hi"},{"role":"user","content":"Bye"}]. An empty list
        // still sends an empty messages array.
        Map<String, Object> map = new HashMap<>();
        map.put("model", findOpenAIModel());
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        // The list is stored before it is filled. The map holds the reference, so the messages
        // added below appear in the marshalled output.
        map.put("messages", messages);
        for (String line : lines)
        {
            Map<String, Object> message = new HashMap<>();
            message.put("role", "user");
            message.put("content", line);
            messages.add(message);
        }
        String result = JSONUtil.marshalMap(map);
        return result;
    }

    // threads
    // ##########
    public String parseThreadsResponseForId(String response)
    {
        Map<String, Object> map = JSONUtil.unmarshalMap(response);
        return (String) map.get("id");
    }

    public String createThreadMessage(String role, String content)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("role", role);
        map.put("content", content);
        return JSONUtil.marshalMap(map);
    }

    /**
     * Every text gets the same role, so one call cannot mix user and assistant entries.
     */
    public String createThreadMessages(String role, String[] texts)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> messageList = new ArrayList<Map<String, Object>>();
        result.put("messages", messageList);

        for (String text : texts)
        {
            Map<String, Object> message = new HashMap<String, Object>();
            message.put("role", role);
            message.put("content", text);
            messageList.add(message);
        }

        return JSONUtil.marshalMap(result);
    }

    public String parseThreadMessageResponseForId(String response)
    {
        Map<String, Object> map = JSONUtil.unmarshalMap(response);
        return (String) map.get("id");
    }

    public String createModifyMessage(String role)
    {
        return null;
    }

    // runs
    // ##########
    public String createRunMessage(String assistantId, boolean stream)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("assistant_id", assistantId);
        // Stored as a Boolean, so it is marshalled as a JSON true or false rather than a string.
        map.put("stream", stream);
        String result = JSONUtil.marshalMap(map);
        return result;
    }

    // all messages
    // #############
    public Map<String, Object> parseMessageResponse(String response)
    {
        // Returns the whole parsed object, leaving navigation of its structure to the caller.
        Map<String, Object> map = JSONUtil.unmarshalMap(response);
        return map;
    }

    // assistants
    // #############
    public String createAssistantRequest()
    {
        // Only the model field is set; nothing else is configured.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("model", findOpenAIModel());
        return JSONUtil.marshalMap(map);
    }

    public String createAssistantRequest(PromptingToolDef promptingTool)
    {
        // A null tool definition falls back to the model-only body. Otherwise the call goes
        // through instance(), so overrides in a replaced shared instance take effect.
        if (promptingTool == null)
            return createAssistantRequest();
        return instance()
                .createPromptingToolJSON(
                        promptingTool,
                        findOpenAIModel());
    }

    public String parseAssistantResponseForId(String response)
    {
        Map<String, Object> map = JSONUtil.unmarshalMap(response);
        return (String) map.get("id");
    }

    // images
    // ##########################
    public String createImageRequest(String prompt)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("prompt", prompt);
        // The size is fixed, and no model key is sent.
        map.put("size", "256x256");
        return JSONUtil.marshalMap(map);
    }

    public String parseImageResponseImageURL(String response)
    {
        // Any failure is rethrown as an Error that carries the full response text. This includes
        // unparsable JSON, a missing or empty data array and wrong value types. Code that catches
        // only Exception will not catch it.
        try
        {
            Map<String, Object> map = JSONUtil.unmarshalMap(response);
            List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
            Map<String, Object> firstData = data.get(0);
            String url = (String) firstData.get("url");
            return url;
        }
        catch (Throwable t)
        {
            throw new Error("No image was generated. Full response is: " + response);
        }
    }

    // messages
    // ##########################
    public String parseMessagesResponseForText(String response)
    {
        // Walks data[0].content[0].text.value, so only the first message and its first content
        // part are read. An empty list throws IndexOutOfBoundsException, and a non-text first part
        // throws NullPointerException.
        Map<String, Object> mapResponse = JSONUtil.unmarshalMap(response);
        List<Map<String, Object>> listData = (List<Map<String, Object>>) mapResponse.get("data");
        Map<String, Object> data = listData.get(0);
        List<Map<String, Object>> contentList = (List<Map<String, Object>>) data.get("content");
        Map<String, Object> content = contentList.get(0);
        Map<String, Object> text = (Map<String, Object>) content.get("text");
        String value = (String) text.get("value");
        return value;
    }

    // file upload
    // ##########################
    public String parseFileUploadResponseForId(String response)
    {
        Map<String, Object> mapResponse = JSONUtil.unmarshalMap(response);
        return (String) mapResponse.get("id");
    }

    // generic
    // ##########
    protected String findOpenAIModel()
    {
        // The config key is read on every call, so a changed value applies to the next request.
        // Being protected, the lookup can be overridden by a subclass installed through
        // initialize.
        String model = Config.getConfigValue("openai_model");
        if (model == null)
            model = "gpt-4o-mini";
        return model;
    }

    // OpenAI function calling
    // ########################
    public String createToolOutputJSON(PromptingToolOutputs ptos)
    {
        // Each output pairs the tool call id with its text. Streaming is always requested here.
        Map result = new HashMap<>();
        List outputs = new ArrayList<>();
        result.put("stream", true);
        result.put("tool_outputs", outputs);
        for (PromptingToolOutput pto : ptos.getOutputs())
        {
            Map output = new HashMap<>();
            outputs.add(output);
            output.put("tool_call_id", pto.getToolCallId());
            output.put("output", pto.getOutput());
        }
        return JSONUtil.marshalSimpleObject(result);
    }

    /**
     * Returns the list unmarshalled so that createResponsesMessageMap can place it under "input".
     * Each entry links back to its call through call_id.
     */
    public List createToolOutputMapJSONResponsesAPI(PromptingToolOutputs ptos)
    {
        List list = new ArrayList<>();
        for (PromptingToolOutput pto : ptos.getOutputs())
        {
            Map map = new HashMap<>();
            map.put("type", "function_call_output");
            map.put("call_id", pto.getToolCallId());
            map.put("output", pto.getOutput());
            list.add(map);
        }
        return list;
    }

    public String createPromptingToolJSON(PromptingToolDef pt, String model)
    {
        Map map = createPromptingToolMap(pt, model);
        return JSONUtil.marshalSimpleObject(map);
    }

    /**
     * Unlike the Responses format, each tool's name, description and parameters are nested under a
     * "function" key. The top level also carries the tool definition's name and the model.
     */
    public Map createPromptingToolMap(PromptingToolDef pt, String model)
    {
        Map result = new HashMap<>();
        result.put("name", pt.getName());
        result.put("model", model);
        List toolsList = new ArrayList<>();
        result.put("tools", toolsList);
        for (PromptingToolDefFunction f : pt.getFunctions())
        {
            Map toolMap = new HashMap<>();
            toolsList.add(toolMap);
            toolMap.put("type", f.getType());
            Map fMap = new HashMap<>();
            toolMap.put("function", fMap);
            fMap.put("name", f.getName());
            fMap.put("description", f.getDescription());
            Map paMap = new HashMap<>();
            fMap.put("parameters", paMap);
            addPropertyDefinitions(paMap, f.getProperties());
        }
        return result;
    }

    /**
     * Recursively fills paMap with an object schema: type "object", a properties map keyed by
     * property name, and a required list. For example, a required string "city" gives
     * {"type":"object","properties":{"city":{"type":"string","description":...}},"required":["city"]},
     * where "string" is whatever getType().toString() returns.
     */
    protected void addPropertyDefinitions(Map paMap, List<PromptingToolDefFunctionProperty> properties)
    {
        paMap.put("type", "object");
        Map prMap = new HashMap<>();
        paMap.put("properties", prMap);

        List<String> requiredPropertyNames = new ArrayList<>();

        for (PromptingToolDefFunctionProperty prop : properties)
        {
            Map prDetailMap = new HashMap<>();
            // Properties with duplicate names overwrite earlier entries, but each required one is
            // still added to the required list, so that list can repeat a name.
            prMap.put(prop.getName(), prDetailMap);
            prDetailMap.put("type", prop.getType().toString());
            prDetailMap.put("description", prop.getDescription());
            if (prop.isRequired())
            {
                requiredPropertyNames.add(prop.getName());
            }
            // Only an array with at least one sub-property gets an "items" object schema. An array
            // without sub-properties keeps just its type and description.
            if ((prop instanceof PromptingToolDefFunctionArrayProperty) && ((PromptingToolDefFunctionArrayProperty) prop).getSubProperties().size() > 0)
            {
                Map itemsMap = new HashMap<>();
                prDetailMap.put("items", itemsMap);
                addPropertyDefinitions(itemsMap, ((PromptingToolDefFunctionArrayProperty) prop).getSubProperties());
            }
            else if ((prop instanceof PromptingToolDefFunctionObjectProperty) && ((PromptingToolDefFunctionObjectProperty) prop).getSubProperties().size() > 0)
            {
                // The sub-schema is merged into the property's own detail map, and the recursive
                // call overwrites its "type" with "object" while keeping the description.
                addPropertyDefinitions(prDetailMap, ((PromptingToolDefFunctionObjectProperty) prop).getSubProperties());
            }
        }

        // The required key is omitted entirely when no property is required.
        if (requiredPropertyNames.size() > 0)
            paMap.put("required", requiredPropertyNames);

    }

    /**
     * Builds the flat Responses API tool format, with type, name and description at the top of
     * each entry. Unlike addPropertyDefinitions, the array and object branches below run even with
     * no sub-properties, so an array then gets "items": {"type":"object","properties":{}}.
     */
    public List createPromptingToolListRepsonsesAPI(PromptingToolDef pt)
    {
        List result = new ArrayList<>();
        for (PromptingToolDefFunction f : pt.getFunctions())
        {
            Map toolMap = new HashMap<>();
            result.add(toolMap);
            toolMap.put("type", f.getType());
            toolMap.put("name", f.getName());
            toolMap.put("description", f.getDescription());
            Map paMap = new HashMap<>();
            toolMap.put("parameters", paMap);

            paMap.put("type", "object");
            Map prMap = new HashMap<>();
            paMap.put("properties", prMap);

            List<String> requiredPropertyNames = new ArrayList<>();

            for (PromptingToolDefFunctionProperty prop : f.getProperties())
            {
                Map prDetailMap = new HashMap<>();
                prMap.put(prop.getName(), prDetailMap);
                // The type object is stored as is, not via toString as at 290, so its JSON form is
                // left to the marshaller.
                prDetailMap.put("type", prop.getType());
                prDetailMap.put("description", prop.getDescription());
                if (prop.isRequired())
                {
                    requiredPropertyNames.add(prop.getName());
                }
                if (prop instanceof PromptingToolDefFunctionArrayProperty)
                {
                    Map itemsMap = new HashMap<>();
                    prDetailMap.put("items", itemsMap);
                    addPropertyDefinitions(itemsMap, ((PromptingToolDefFunctionArrayProperty) prop).getSubProperties());
                }
                else if (prop instanceof PromptingToolDefFunctionObjectProperty)
                {
                    addPropertyDefinitions(prDetailMap, ((PromptingToolDefFunctionObjectProperty) prop).getSubProperties());
                }
            }

            if (requiredPropertyNames.size() > 0)
                paMap.put("required", requiredPropertyNames);

            // Set only on each function's top-level parameters. Nested schemas built by
            // addPropertyDefinitions do not receive it.
            paMap.put("additionalProperties", false);
        }
        return result;
    }

    public Map createResponsesMessageMap(List<PromptingMessage> messages,
            PromptingToolDef promptingTool,
            String modelId,
            String previousResponseId,
            Map<String, String> additionalParameters,
            PromptingToolOutputs output)
    {
        // Additional parameters go in first, so the fixed keys set afterwards win on a clash. For
        // example, {"model":"x","temperature":"0.2"} with modelId "y" keeps model "y" and adds
        // temperature as the string "0.2".
        Map result = new HashMap<>();
        addAdditionalParametersToMap(result, additionalParameters);
        if (modelId == null)
            modelId = findOpenAIModel();
        result.put("model", modelId);
        result.put("stream", true);
        if (messages != null)
        {
            List inputs = new ArrayList<>();
            result.put("input", inputs);

            for (PromptingMessage message : messages)
            {
                Map input = new HashMap<>();
                inputs.add(input);
                input.put("role", message.getRole());
                {
                    List contents = new ArrayList<>();
                    input.put("content", contents);
                    {
                        if (ValueManager.isNotEmpty(message.getContent()))
                        {
                            Map content = new HashMap<>();
                            contents.add(content);
                            if (message.getContent() != null)
                            {
                                content.put("type", "input_text");
                                content.put("text", message.getContent());
                            }
                        }
                    }
                    for (String imageURL : message.getImageURLs())
                    {
                        Map content = new HashMap<>();
                        contents.add(content);
                        content.put("type", "input_image");
                        content.put("image_url", imageURL);
                    }
                }
            }
        }

        // The tools key is added only when the definition yields at least one function.
        List toolList = new ArrayList<>();

        if (promptingTool != null)
        {
            List promptingToolList = createPromptingToolListRepsonsesAPI(promptingTool);
            toolList.addAll(promptingToolList);
        }

        if (toolList.size() > 0)
            result.put("tools", toolList);

        if (previousResponseId != null)
            result.put("previous_response_id", previousResponseId);

        // When tool outputs are present they replace "input" completely, discarding the messages
        // built above. The previous_response_id is what ties such outputs to the earlier response.
        if (output != null && output.getOutputs().size() > 0)
        {
            List outputList = createToolOutputMapJSONResponsesAPI(output);
            result.put("input", outputList);
        }

        return result;
    }

    /**
     * Variant taking one plain string as input. Unlike the list variant, it adds "tools" whenever
     * a definition is given, even if its function list is empty. As there, tool outputs override
     * the input.
     */
    public Map createResponsesMessageMap(String message, PromptingToolDef promptingTool, String modelId, String previousResponseId, Map additionalParameters, PromptingToolOutputs output)
    {
        Map result = new HashMap<>();
        addAdditionalParametersToMap(result, additionalParameters);
        if (modelId == null)
            modelId = findOpenAIModel();
        result.put("model", modelId);
        if (message != null)
            result.put("input", message);
        result.put("stream", true);

        if (promptingTool != null)
        {
            List toolList = createPromptingToolListRepsonsesAPI(promptingTool);
            result.put("tools", toolList);
        }

        if (previousResponseId != null)
            result.put("previous_response_id", previousResponseId);

        if (output != null && output.getOutputs().size() > 0)
        {
            List outputList = createToolOutputMapJSONResponsesAPI(output);
            result.put("input", outputList);
        }

        return result;
    }

    /**
     * The messages are inserted unchanged, typically as built by createCompletionsMessages,
     * createCompletionsAssistantMessage and createToolOutputMessagesCompletionsAPI. Tools are
     * added only when at least one function exists.
     */
    public Map createCompletionsMessageMap(List<Map> messages,
            PromptingToolDef promptingTool,
            String modelId,
            Map<String, String> additionalParameters)
    {
        Map result = new HashMap<>();
        addAdditionalParametersToMap(result, additionalParameters);
        if (modelId == null)
            modelId = findOpenAIModel();
        result.put("model", modelId);
        result.put("stream", true);
        result.put("messages", messages);

        if (promptingTool != null)
        {
            List toolList = createPromptingToolListCompletionsAPI(promptingTool);
            if (toolList.size() > 0)
                result.put("tools", toolList);
        }

        return result;
    }

    /**
     * A message without images gets plain string content, with null turned into "". A message with
     * images gets a parts array: a text part if the text is non-empty, then one image_url part per
     * URL. For example, text "Look" plus one URL gives
     * [{"type":"text","text":"Look"},{"type":"image_url","image_url":{"url":...}}].
     */
    public List<Map> createCompletionsMessages(List<PromptingMessage> messages)
    {
        List<Map> result = new ArrayList<>();

        for (PromptingMessage message : messages)
        {
            Map map = new HashMap<>();
            result.add(map);
            map.put("role", message.getRole());
            if (message.getImageURLs().size() == 0)
            {
                map.put("content", message.getContent() != null ? message.getContent() : "");
            }
            else
            {
                List contents = new ArrayList<>();
                map.put("content", contents);
                {
                    if (ValueManager.isNotEmpty(message.getContent()))
                    {
                        Map content = new HashMap<>();
                        contents.add(content);
                        content.put("type", "text");
                        content.put("text", message.getContent());
                    }
                }
                for (String imageURL : message.getImageURLs())
                {
                    Map content = new HashMap<>();
                    contents.add(content);
                    content.put("type", "image_url");
                    Map imageURLMap = new HashMap<>();
                    imageURLMap.put("url", imageURL);
                    content.put("image_url", imageURLMap);
                }
            }

        }

        return result;
    }

    /**
     * Rebuilds an assistant turn that requested tools, so the following tool messages can refer to
     * its call ids. The content may be null.
     */
    public Map createCompletionsAssistantMessage(String message, PromptingToolCalls calls)

    {
        Map result = new HashMap<>();
        result.put("role", "assistant");

        result.put("content", message);

        if (calls != null && calls.getCalls().size() > 0)
        {
            List tcs = new ArrayList<>();
            result.put("tool_calls", tcs);
            for (PromptingToolCall call : calls.getCalls())
            {
                Map tc = new HashMap<>();
                tcs.add(tc);
                tc.put("id", call.getCallId());
                tc.put("type", "function");
                Map fMap = new HashMap<>();
                tc.put("function", fMap);
                fMap.put("name", call.getFunction());
                // The arguments object is marshalled into a JSON string and stored as a string
                // field, not as a nested object.
                fMap.put("arguments", JSONUtil.marshalSimpleObject(call.getArguments()));
            }
        }

        return result;
    }

    /**
     * Produces one "tool" role message per output, each carrying the id of the assistant tool call
     * it answers.
     */
    public List<Map> createToolOutputMessagesCompletionsAPI(PromptingToolOutputs ptos)
    {
        List<Map> result = new ArrayList<>();
        for (PromptingToolOutput pto : ptos.getOutputs())
        {
            Map o = new HashMap<>();
            o.put("role", "tool");
            o.put("tool_call_id", pto.getToolCallId());
            o.put("content", pto.getOutput());
            result.add(o);
        }
        return result;
    }

    /**
     * Reuses the Responses-format list and re-nests each entry under "function". The parameters
     * map is carried over as is, so it keeps "additionalProperties": false.
     */
    public List createPromptingToolListCompletionsAPI(PromptingToolDef promptingTool)
    {
        List result = new ArrayList<>();
        for (Object o : createPromptingToolListRepsonsesAPI(promptingTool))
        {
            Map responsesToolMap = (Map) o;
            Map toolMap = new HashMap<>();
            result.add(toolMap);
            toolMap.put("type", responsesToolMap.get("type"));
            Map fMap = new HashMap<>();
            toolMap.put("function", fMap);
            fMap.put("name", responsesToolMap.get("name"));
            fMap.put("description", responsesToolMap.get("description"));
            fMap.put("parameters", responsesToolMap.get("parameters"));
        }
        return result;
    }

    /**
     * A null map adds nothing, and entries with null values are skipped rather than sent as JSON
     * null.
     */
    private void addAdditionalParametersToMap(Map result, Map additionalParameters)
    {
        if (additionalParameters != null)
        {
            for (Object key : additionalParameters.keySet())
            {
                Object value = additionalParameters.get(key);
                if (value != null)
                    result.put(key, value);
            }
        }
    }

}
