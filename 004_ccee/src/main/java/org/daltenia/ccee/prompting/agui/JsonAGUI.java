/*
 * Builds the request body for an AG-UI run as nested maps and lists, ready to be marshalled to
 * JSON; one shared instance is handed out by instance() and can be replaced through initialize().
 */
package org.daltenia.ccee.prompting.agui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.prompting.PromptingMessage;

/**
 * Singleton to instantiate marshalling of map to JSON AGUI format
 */
public class JsonAGUI
{
    private static JsonAGUI s_instance = new JsonAGUI();

    public static JsonAGUI instance()
    {
        return s_instance;
    }

    public static void initialize(JsonAGUI instance)
    {
        s_instance = instance;
    }

    public Map createMessagesMap(String threadId, String runId, List<PromptingMessage> messages)
    {
        Map result = new HashMap();
        result.put("threadId", threadId);
        result.put("runId", runId);
        List messagesList = new ArrayList();
        result.put("messages", messagesList);
        int counter = 0;
        for (var message : messages)
        {
            Map messageMap = new HashMap();
            messagesList.add(messageMap);
            // Ids count from one in list order, so the third message gets "m_3".
            messageMap.put("id", "m_" + (counter + 1));
            messageMap.put("role", message.getRole());
            messageMap.put("content", message.getContent());
            counter++;
        }
        // Tools, context and forwarded properties are always sent empty.
        result.put("tools", new ArrayList());
        result.put("context", new ArrayList());
        result.put("forwardedProps", new HashMap());
        return result;
    }
}
