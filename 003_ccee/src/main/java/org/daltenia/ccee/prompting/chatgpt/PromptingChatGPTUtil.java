/*
 * Merges a slice of prompting messages into one text for a single request. Messages from
 * startIndex up to the second-last become numbered context blocks, and the last message is
 * appended after a question heading. That heading appears only when a context block came before
 * it. A startIndex at or past the end yields an empty string. initialize replaces the shared
 * instance.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.List;

import org.daltenia.ccee.prompting.PromptingMessage;

public class PromptingChatGPTUtil
{
    static private PromptingChatGPTUtil s_instance = new PromptingChatGPTUtil();

    static public PromptingChatGPTUtil instance()
    {
        return s_instance;
    }

    static public void initialize(PromptingChatGPTUtil instance)
    {
        s_instance = instance;
    }

    public String concatenatePromptingMessagesIntoOne(List<PromptingMessage> messages, int startIndex)
    {
        StringBuffer oneMessage = new StringBuffer();

        // Numbering starts at 1 for this slice, not at the list position.
        int counter = 0;
        boolean addedContext = false;
        for (int i = startIndex; i < messages.size(); i++)
        {
            if (i < messages.size() - 1)
            {
                // earlier messages are regarded to be context and question in last one

                oneMessage.append("\n\nContext block " + (counter + 1) + ":\n\n");

                oneMessage.append(messages.get(i).getContent());

                oneMessage.append("\nContext block " + (counter + 1) + "finished.\n\n");

                oneMessage.append("\n\n");

                addedContext = true;
            }
            else
            {
                if (addedContext)
                    oneMessage.append("\n\nQuestion/Message of user to respond to is:\n\n");

                oneMessage.append(messages.get(i).getContent());
            }
            counter++;
        }

        return oneMessage.toString();

    }
}
