/*
 * Flattens a list of prompting messages for a chat request, either into one system message plus
 * the final message or into a single text block. Callers reach it through a static instance, which
 * initialize can replace.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.prompting.PromptingMessage;

public class PromptingChatGPTUtil {

    static private PromptingChatGPTUtil s_instance = new PromptingChatGPTUtil();

    static public PromptingChatGPTUtil instance() {
        return s_instance;
    }

    /**
     * Replaces the instance that every later instance() call returns.
     */
    static public void initialize(PromptingChatGPTUtil instance) {
        s_instance = instance;
    }

    public List<PromptingMessage> concatenatePromptingMessages(List<PromptingMessage> messages, int startIndex) {
        List<PromptingMessage> result = new ArrayList<PromptingMessage>();

        StringBuffer oneSystemMessage = new StringBuffer();
        int counter = 0;
        // Messages from startIndex up to, but not including, the last one become numbered context
        // sections; the last message is always appended unchanged, so the list must not be empty.
        // For example, startIndex 0 with three messages gives one system message with sections 1
        // and 2, then message 3.
        for (int i = startIndex; i < messages.size() - 1; i++) {
            if (oneSystemMessage.length() == 0) {
                oneSystemMessage.append("#Context or prompt:\n\n");
            }
            oneSystemMessage.append("\n\n##Context information " + (counter + 1) + ":\n\n");
            oneSystemMessage.append(messages.get(i).getContent());
            oneSystemMessage.append("\n\n");
            counter++;
        }
        if (oneSystemMessage.length() > 0) {
            PromptingMessage systemMessage = new PromptingMessage("system", oneSystemMessage.toString());
            result.add(systemMessage);
        }
        result.add(messages.get(messages.size() - 1));

        return result;
    }

    public String concatenatePromptingMessagesIntoOne(List<PromptingMessage> messages, int startIndex) {
        StringBuffer oneMessage = new StringBuffer();

        int counter = 0;
        boolean addedContext = false;
        // Earlier messages become numbered context blocks and the last one the user's question.
        // The question header appears only if some context was added, so startIndex equal to size
        // minus one yields the last content alone.
        for (int i = startIndex; i < messages.size(); i++) {
            if (i < messages.size() - 1) {
                // earlier messages are regarded to be context and question in last one

                oneMessage.append("\n\nContext block " + (counter + 1) + ":\n\n");

                oneMessage.append(messages.get(i).getContent());

                oneMessage.append("\nContext block " + (counter + 1) + "finished.\n\n");

                oneMessage.append("\n\n");

                addedContext = true;
            } else {
                if (addedContext)
                    oneMessage.append("\n\nQuestion/Message of user to respond to is:\n\n");

                oneMessage.append(messages.get(i).getContent());
            }
            counter++;
        }

        return oneMessage.toString();

    }
}
