// Stands in for the answers of the LLM, embedding, vector and translation servers that the
// prompting library calls (see StandInLLMServer). Every answer is computed from the request.
package stubs.llm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One computed answer: either a text or the calls of the tools the prompt names.
 *
 * Rules: when the request carries tool outputs, the text is "Answer to: <prompt>" followed by
 * each output. Otherwise, when tools are offered and the prompt names one or more of them (as a
 * whole word), each named tool is called; its arguments are read from the prompt as
 * "<parameter>=<value>" or "<parameter>: <value>" (a value is a quoted string, a JSON array or
 * object, or a word) and converted to the parameter's schema type. Otherwise the text is
 * "Answer to: <prompt>". Context texts (system messages) are appended as "Context: ...".
 */
public class StandInAnswer
{
    static class ToolCall
    {
        String i_id;
        String i_name;
        Map<String, Object> i_arguments = new LinkedHashMap<>();

        String argumentsJSON()
        {
            return StandInLLMServer.toJSON(i_arguments);
        }
    }

    String m_text;
    List<ToolCall> m_calls = new ArrayList<>();

    public static StandInAnswer compute(String prompt, String context, List<String> toolOutputs, Object tools)
    {
        StandInAnswer result = new StandInAnswer();
        if (toolOutputs.isEmpty())
        {
            for (Map<String, Object> tool : readTools(tools))
            {
                String name = (String) tool.get("name");
                if (name != null && prompt != null && Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(prompt).find())
                {
                    ToolCall call = new ToolCall();
                    call.i_id = StandInLLMServer.newId("call_");
                    call.i_name = name;
                    Map<String, Map> properties = (Map<String, Map>) tool.get("properties");
                    for (String parameter : properties.keySet())
                    {
                        String value = findArgument(prompt, parameter);
                        if (value != null)
                        {
                            call.i_arguments.put(parameter, convert(value, (String) properties.get(parameter).get("type")));
                        }
                    }
                    result.m_calls.add(call);
                }
            }
            if (!result.m_calls.isEmpty())
            {
                return result;
            }
        }
        StringBuffer text = new StringBuffer("Answer to: " + prompt);
        for (String output : toolOutputs)
        {
            text.append("\n\nTool output: " + output);
        }
        if (context != null && context.trim().length() > 0)
        {
            text.append("\n\nContext: " + context.trim());
        }
        result.m_text = text.toString();
        return result;
    }

    /**
     * The text in pieces of one word (with its following blank), as a stream sends it.
     */
    public List<String> textPieces()
    {
        List<String> result = new ArrayList<>();
        for (String piece : m_text.split("(?<= )"))
        {
            result.add(piece);
        }
        return result;
    }

    /**
     * Reads the offered tools, whatever the API's form, into maps {name, properties: {parameter:
     * schema}}: Chat Completions/Assistants ({function:{name, parameters}}), Responses and AG-UI
     * ({name, parameters}), Anthropic ({name, input_schema}), and the knowledge chat's tool
     * definition JSON string ({functions:[{name, properties:[{name, type}]}]}).
     */
    static List<Map<String, Object>> readTools(Object tools)
    {
        if (tools instanceof String && ((String) tools).trim().length() > 0)
        {
            tools = StandInLLMServer.fromJSON((String) tools);
        }
        if (tools instanceof Map)
        {
            tools = ((Map) tools).get("functions");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        if (!(tools instanceof List))
        {
            return result;
        }
        for (Object o : (List) tools)
        {
            Map function = (Map) o;
            if (function.get("function") instanceof Map)
            {
                function = (Map) function.get("function");
            }
            Map<String, Map> properties = new LinkedHashMap<>();
            Object schema = function.get("parameters") != null ? function.get("parameters") : function.get("input_schema");
            if (schema instanceof Map && ((Map) schema).get("properties") instanceof Map)
            {
                properties.putAll((Map) ((Map) schema).get("properties"));
            }
            if (function.get("properties") instanceof List)
            {
                for (Object p : (List) function.get("properties"))
                {
                    properties.put((String) ((Map) p).get("name"), (Map) p);
                }
            }
            Map<String, Object> tool = new LinkedHashMap<>();
            tool.put("name", function.get("name"));
            tool.put("properties", properties);
            result.add(tool);
        }
        return result;
    }

    static String findArgument(String prompt, String parameter)
    {
        Matcher m = Pattern.compile("\\b" + Pattern.quote(parameter) + "\\s*[=:]\\s*").matcher(prompt);
        if (!m.find() || m.end() >= prompt.length())
        {
            return null;
        }
        int start = m.end();
        char first = prompt.charAt(start);
        if (first == '"' || first == '\'')
        {
            int end = prompt.indexOf(first, start + 1);
            return end < 0 ? prompt.substring(start + 1) : prompt.substring(start + 1, end);
        }
        int end = start;
        if (first == '[' || first == '{')
        {
            // up to the bracket that closes the first one, brackets within quotes not counted
            int depth = 0;
            boolean quoted = false;
            for (; end < prompt.length(); end++)
            {
                char c = prompt.charAt(end);
                if (c == '"' && prompt.charAt(end - 1) != '\\')
                    quoted = !quoted;
                else if (!quoted && (c == '[' || c == '{'))
                    depth++;
                else if (!quoted && (c == ']' || c == '}') && --depth == 0)
                    return prompt.substring(start, end + 1);
            }
            return prompt.substring(start);
        }
        while (end < prompt.length() && !Character.isWhitespace(prompt.charAt(end)) && ",;".indexOf(prompt.charAt(end)) < 0)
        {
            end++;
        }
        return prompt.substring(start, end);
    }

    /**
     * A value that does not fit its type stays a string.
     */
    static Object convert(String value, String type)
    {
        try
        {
            if ("integer".equals(type))
                return Long.valueOf(value);
            if ("number".equals(type))
                return Double.valueOf(value);
            if ("boolean".equals(type) || "bool".equals(type))
                return Boolean.valueOf(value);
            if ("array".equals(type) || "object".equals(type))
                return StandInLLMServer.fromJSON(value);
        }
        catch (Throwable t)
        {
            // kept as string
        }
        return value;
    }

    /**
     * Hashed character trigrams of the lower-cased text, counted into a vector of the given
     * dimension and normalised to length 1 (an empty text gives the zero vector).
     */
    public static List<Double> embedding(String text, int dimension)
    {
        double[] v = new double[dimension];
        String s = "  " + (text == null ? "" : text.toLowerCase()) + "  ";
        for (int i = 0; i + 3 <= s.length(); i++)
        {
            v[Math.floorMod(s.substring(i, i + 3).hashCode(), dimension)] += 1;
        }
        double norm = 0;
        for (double d : v)
        {
            norm += d * d;
        }
        norm = Math.sqrt(norm);
        List<Double> result = new ArrayList<>();
        for (double d : v)
        {
            result.add(norm > 0 ? d / norm : 0.0);
        }
        return result;
    }
}
