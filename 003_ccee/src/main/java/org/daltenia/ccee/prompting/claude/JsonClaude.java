/*
 * Builds the ordered maps and lists that serialize to the JSON request body of a chat-style
 * messages endpoint, and reads generated text back out of a parsed response. createMessagesMap
 * assembles the top-level request around a messages list that callers fill with the maps from
 * createUserMessage, createAssistantMessage and createToolResultMessage. Tool definitions become
 * input schemas through createPromptingToolList and the recursive addPropertyDefinitions. A single
 * shared instance is served by instance(), and initialize can replace it with a subclass that
 * overrides the protected builders.
 */
package org.daltenia.ccee.prompting.claude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.PromptingToolDef;
import org.daltenia.ccee.prompting.PromptingToolDefFunction;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionArrayProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionObjectProperty;
import org.daltenia.ccee.prompting.PromptingToolDefFunctionProperty;
import org.daltenia.ccee.prompting.PromptingToolOutput;
import org.daltenia.ccee.prompting.PromptingToolOutputs;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Class responsible to create all the JSON strings/objects/maps
 * for Anthropic's messages API. This implementation works for Claude models
 * <p>
 * To add support for another sibling service, implement an extended layer
 * via
 * <p>
 * {@code JsonClaude.initialize(extendedJsonClaude) }
 */
public class JsonClaude
{
    /**
     * Shared instance returned by instance(); it starts as a plain JsonClaude and changes only
     * through initialize.
     */
    private static JsonClaude s_instance = new JsonClaude();

    public static JsonClaude instance()
    {
        return s_instance;
    }

    /**
     * Replaces the instance returned by {@link #instance()}. Instances already
     * obtained before this call are not affected, so it should be done early
     * in the code flow of the application.
     */
    public static void initialize(JsonClaude instance)
    {
        s_instance = instance;
    }

    /*****************************************************************************************
     * JSON for message submission: messages API request including all parts
     ******************************************************************************************/
    public Map createMessagesMap(String model, int maxTokens, String system, PromptingToolDef toolDef, List<Map> messages,
            Map additionalParameters, boolean withRefusalFallback,
            boolean withStreaming, boolean withPromptCaching, String promptCachingTTL)
    {
        // LinkedHashMap keeps insertion order, so keys serialize in the order they are put here.
        Map result = new LinkedHashMap();
        result.put("model", model);
        result.put("max_tokens", maxTokens);
        if (withRefusalFallback)
            result.put("fallbacks", "default");
        // Because these are copied after model, max_tokens and fallbacks, they can replace those
        // values, while system, tools, messages and stream are written later and replace any
        // same-named entries from here.
        if (additionalParameters != null)
            result.putAll(additionalParameters);
        // With caching on, cache_control is set both on the request and, below, on the system
        // block.
        if (withPromptCaching)
            result.put("cache_control", createCacheControl(promptCachingTTL));
        if (ValueManager.isNotEmpty(system))
        {
            // A null or empty system prompt adds no system key at all; with caching it must be a
            // one-element block list so the block can carry its own cache_control, otherwise it is
            // sent as a plain string.
            if (withPromptCaching)
            {
                List systemBlocks = new ArrayList();
                Map systemBlock = new LinkedHashMap();
                systemBlocks.add(systemBlock);
                systemBlock.put("type", "text");
                systemBlock.put("text", system);
                systemBlock.put("cache_control", createCacheControl(promptCachingTTL));
                result.put("system", systemBlocks);
            }
            else
            {
                result.put("system", system);
            }
        }
        if (toolDef != null)
        {
            List tools = createPromptingToolList(toolDef);
            // A definition with no functions yields an empty list, and then no tools key is
            // written.
            if (tools.size() > 0)
                result.put("tools", tools);
        }
        result.put("messages", messages);
        // The stream flag is written in every case, false included.
        result.put("stream", withStreaming);
        return result;
    }

    /*****************************************************************************************
     * JSON which represent further elements of the complete messages
     ******************************************************************************************/
    public Map createUserMessage(PromptingMessage message)
    {
        Map result = new LinkedHashMap();
        result.put("role", "user");
        String text = message.getContent() != null ? message.getContent() : "";
        // Without images the content is a plain string; with images it becomes a block list with
        // every image first and the text last, e.g. two URLs and "hi" give three blocks, while an
        // empty text adds no text block.
        if (message.getImageURLs().size() == 0)
        {
            result.put("content", text);
        }
        else
        {
            List contents = new ArrayList();
            result.put("content", contents);
            for (String imageURL : message.getImageURLs())
            {
                contents.add(createImageBlock(imageURL));
            }
            if (text.length() > 0)
            {
                Map content = new LinkedHashMap();
                contents.add(content);
                content.put("type", "text");
                content.put("text", text);
            }
        }
        return result;
    }

    public Map createAssistantMessage(List<Map> contentBlocks)
    {
        Map result = new LinkedHashMap();
        result.put("role", "assistant");
        result.put("content", contentBlocks);
        return result;
    }

    public Map createToolResultMessage(PromptingToolOutputs ptos)
    {
        Map result = new LinkedHashMap();
        result.put("role", "user");
        result.put("content", createPromptingToolOutputList(ptos));
        return result;
    }

    /**
     * Concatenates the text of every block whose type is "text", in order, skipping other block
     * types and null texts; a map with no content list yields an empty string, and content that is
     * not a list of maps throws ClassCastException.
     */
    public String readContentOfResponse(Map map)
    {
        StringBuffer result = new StringBuffer();
        List contents = (List)map.get("content");
        if (contents == null)
            return "";
        for (Object content : contents)
        {
            Map contentMap = (Map)content;
            String type = (String)contentMap.get("type");
            if ("text".equals(type))
            {
                String text = (String)contentMap.get("text");
                if (text != null)
                    result.append(text);
            }
        }
        return result.toString();
    }

    public String createPromptingToolJSON(PromptingToolDef tool, String model)
    {
        List l = createPromptingToolList(tool);
        // Marshals the same list that createPromptingToolList builds.
        return JSONUtil.marshalSimpleObject(l);

    }

    /**
     * Each function becomes one tool map with name, description and an input_schema object filled
     * from its properties.
     */
    public List createPromptingToolList(PromptingToolDef tool)
    {
        List result = new ArrayList();
        for (PromptingToolDefFunction function : tool.getFunctions())
        {
            Map toolMap = new LinkedHashMap();
            result.add(toolMap);
            toolMap.put("name", function.getName());
            toolMap.put("description", function.getDescription());
            Map paMap = new LinkedHashMap();
            toolMap.put("input_schema", paMap);
            addPropertyDefinitions(paMap, function.getProperties());
        }
        return result;
    }

    /**
     * Writes an object schema into paMap with one entry per property and a required list only when
     * at least one property is required. An array property with sub-properties gets an items
     * object schema; an object property with sub-properties has them merged into its own entry, so
     * its type becomes "object". For example, array "tags" with a required sub-property "name"
     * gives items {type: object, properties: {name: ...}, required: [name]}.
     */
    protected void addPropertyDefinitions(Map paMap, List<PromptingToolDefFunctionProperty> properties)
    {
        paMap.put("type", "object");
        Map prMap = new LinkedHashMap();
        paMap.put("properties", prMap);
        List<String> requiredPropertyNames = new ArrayList();
        for (PromptingToolDefFunctionProperty property : properties)
        {
            Map prDetailMap = new LinkedHashMap();
            prMap.put(property.getName(), prDetailMap);
            prDetailMap.put("type", property.getType().toString());
            prDetailMap.put("description", property.getDescription());
            if (property.isRequired())
                requiredPropertyNames.add(property.getName());
            // An array without sub-properties gets no items entry.
            if ((property instanceof PromptingToolDefFunctionArrayProperty)
                    && (((PromptingToolDefFunctionArrayProperty)property).getSubProperties().size() > 0))
            {
                Map itemsMap = new LinkedHashMap();
                prDetailMap.put("items", itemsMap);
                addPropertyDefinitions(itemsMap,
                        ((PromptingToolDefFunctionArrayProperty)property).getSubProperties());
            }
            else if ((property instanceof PromptingToolDefFunctionObjectProperty)
                    && (((PromptingToolDefFunctionObjectProperty)property).getSubProperties().size() > 0))
            {
                addPropertyDefinitions(prDetailMap,
                        ((PromptingToolDefFunctionObjectProperty)property).getSubProperties());
            }
        }
        if (requiredPropertyNames.size() > 0)
            paMap.put("required", requiredPropertyNames);
    }

    public String createPromptingToolOutputJson(PromptingToolOutputs ptos)
    {
        List l = createPromptingToolOutputList(ptos);
        return JSONUtil.marshalSimpleObject(l);
    }

    /**
     * Each output becomes a tool_result block tied to its call by tool_use_id, with a null output
     * sent as an empty string; createToolResultMessage wraps this list in a user-role message.
     */
    public List createPromptingToolOutputList(PromptingToolOutputs ptos)
    {
        List l = new ArrayList();
        for (PromptingToolOutput pto : ptos.getOutputs())
        {
            Map m = new LinkedHashMap();
            m.put("type", "tool_result");
            m.put("tool_use_id", pto.getToolCallId());
            m.put("content", pto.getOutput() != null ? pto.getOutput() : "");
            l.add(m);
        }
        return l;
    }

    protected Map createCacheControl(String ttl)
    {
        Map result = new LinkedHashMap();
        result.put("type", "ephemeral");
        // The ttl key is omitted when the value is null or empty.
        if (ValueManager.isNotEmpty(ttl))
            result.put("ttl", ttl);
        return result;
    }

    protected Map createImageBlock(String imageURL)
    {
        Map result = new LinkedHashMap();
        result.put("type", "image");
        Map source = new LinkedHashMap();
        result.put("source", source);
        // Only the first comma matters, so the data part may itself contain commas.
        int commaIndex = imageURL.indexOf(',');
        // data URLs ("data:<media type>;base64,<data>") are passed inline, anything else as URL
        if (imageURL.startsWith("data:") && commaIndex > 0 && imageURL.substring(0, commaIndex).endsWith(";base64"))
        {
            // For "data:image/png;base64,AAAA" the comma is at index 21, so the media type is
            // characters 5 to 14, "image/png", and the data is everything after the comma.
            String mediaType = imageURL.substring("data:".length(), commaIndex - ";base64".length());
            source.put("type", "base64");
            source.put("media_type", mediaType);
            source.put("data", imageURL.substring(commaIndex + 1));
        }
        else
        {
            // Anything that is not a base64 data URL, including a data URL without ";base64" right
            // before the comma, is passed through unchanged as a URL source.
            source.put("type", "url");
            source.put("url", imageURL);
        }
        return result;
    }

}
