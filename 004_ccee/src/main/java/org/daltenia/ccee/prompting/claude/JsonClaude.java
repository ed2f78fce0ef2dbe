/*
 * Builds the plain Map and List structures that are serialized to JSON for the Anthropic Messages
 * API, and reads text back out of parsed replies. createMessagesMap assembles a request body from
 * model, token limit, an optional streaming flag, tool definitions and role/content messages. Tool
 * definitions come from createPromptingToolList, which relies on the recursive
 * addPropertyDefinitions to turn function properties into object schemas. readContentOfResponse
 * joins the text blocks of a non-streamed reply, and createPromptingToolOutputList turns tool
 * outputs into tool_result blocks. A replaceable static instance is the shared access point.
 */
package org.daltenia.ccee.prompting.claude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionArrayProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;

public class JsonClaude
{
    /**
     * Shared instance used by callers through instance(); initialize can swap in a subclass.
     */
    private static JsonClaude s_instance = new JsonClaude();

    public static JsonClaude instance()
    {
        return s_instance;
    }

    /**
     * Has no null check, so passing null makes later instance() calls return null.
     */
    public static void initialize(JsonClaude instance)
    {
        s_instance = instance;
    }

    /**
     * Each message becomes a map of role and content, kept in list order; an empty list yields an
     * empty messages array, and messages must not be null.
     */
    public Map createMessagesMap(String model, int maxTokens, boolean withStreaming, PromptingToolDef toolDef, List<PromptingMessage> messages)
    {
        Map result = new HashMap();
        result.put("model", model);
        result.put("max_tokens", maxTokens);

        List messageList = new ArrayList();
        // The list is put into the result before it is filled; later adds still show up because
        // the same reference is stored.
        result.put("messages", messageList);

        // The stream key is only added when true, so a non-streaming request omits it rather than
        // sending false.
        if (withStreaming == true)
        {
            result.put("stream", true);
        }
        if (toolDef != null)
        {
            // Goes through instance() instead of this, so a replaced shared instance decides the
            // tool format.
            result.put("tools", instance().createPromptingToolList(toolDef));
        }

        for (PromptingMessage message : messages)
        {
            Map messageMap = new HashMap();
            messageMap.put("role", message.getRole());
            messageMap.put("content", message.getContent());
            messageList.add(messageMap);
        }

        return result;
    }

    /**
     * The map must hold a content list; blocks whose type is not text, such as tool_use, are
     * skipped, and a reply with no text blocks gives an empty string.
     */
    public String readContentOfResponse(Map map)
    {
        StringBuffer result = new StringBuffer();
        List contents = (List) map.get("content");
        for (Object content : contents)
        {
            Map contentMap = (Map) content;
            String type = (String) contentMap.get("type");
            if ("text".equals(type))
            {
                String text = (String) contentMap.get("text");
                // The separator goes only between blocks, so text blocks "A" and "B" yield "A", a
                // blank line, then "B".
                if (result.length() > 0)
                    result.append("\n\n");
                result.append(text);
            }
        }
        return result.toString();
    }

    /**
     * create the JSON of the tool definition
     */
    public String createPromptingToolJSON(PromptingToolDef tool, String model)
    {
        List toolList = createPromptingToolList(tool);
        return JSONUtil.marshalSimpleObject(toolList);
    }

    /**
     * A function with no properties still gets an input_schema of type object with an empty
     * properties map and no required key.
     */
    public List createPromptingToolList(PromptingToolDef tool)
    {
        List result = new ArrayList();

        // functions
        for (PromptingToolDefFunction function : tool.getFunctions())
        {
            Map toolMap = new HashMap();
            result.add(toolMap);
            toolMap.put("name", function.getName());
            toolMap.put("description", function.getDescription());
            Map paMap = new HashMap();
            toolMap.put("input_schema", paMap);

            addPropertyDefinitions(paMap, function.getProperties());
        }

        return result;
    }

    /**
     * Fills paMap as an object schema and recurses for array properties that have sub-properties,
     * placing their schema under items. For example, a required array "tags" with sub-property
     * "label" gives properties.tags.items.properties.label and required ["tags"]. A duplicate name
     * overwrites the earlier properties entry but is listed twice under required.
     */
    protected void addPropertyDefinitions(Map paMap, List<PromptingToolDefFunctionProperty> properties)
    {
        paMap.put("type", "object");
        Map prMap = new HashMap();
        paMap.put("properties", prMap);
        List<String> requiredPropertyNames = new ArrayList<String>();
        for (PromptingToolDefFunctionProperty property : properties)
        {
            Map prDetailMap = new HashMap();
            prMap.put(property.getName(), prDetailMap);
            prDetailMap.put("type", property.getType().toString());
            prDetailMap.put("description", property.getDescription());
            if (property.isRequired())
                requiredPropertyNames.add(property.getName());
            if (property instanceof PromptingToolDefFunctionArrayProperty)
            {
                if (((PromptingToolDefFunctionArrayProperty) property).getSubProperties().size() > 0)
                {
                    Map itemsMap = new HashMap();
                    prDetailMap.put("items", itemsMap);
                    addPropertyDefinitions(itemsMap, ((PromptingToolDefFunctionArrayProperty) property).getSubProperties());
                }
            }
        }
        // The required key is left out entirely when no property is required.
        if (requiredPropertyNames.size() > 0)
        {
            paMap.put("required", requiredPropertyNames);
        }
    }

    /**
     * Create output of tool calls
     */
    public String createPromptingToolOutputJson(PromptingToolOutputs ptos)
    {
        List outputList = createPromptingToolOutputList(ptos);
        return JSONUtil.marshalSimpleObject(outputList);
    }

    /**
     * Each tool_use_id carries the call id of the tool_use block it answers, which is how the API
     * pairs results with calls.
     */
    public List createPromptingToolOutputList(PromptingToolOutputs ptos)
    {

        List outputList = new ArrayList();
        for (PromptingToolOutput pto : ptos.getOutputs())
        {
            Map outputMap = new HashMap();
            outputMap.put("type", "tool_result");
            outputMap.put("tool_use_id", pto.getToolCallId());
            outputMap.put("content", pto.getOutput());
            outputList.add(outputMap);
        }
        return outputList;
    }
}
