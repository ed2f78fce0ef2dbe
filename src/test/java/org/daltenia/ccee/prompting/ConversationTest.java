package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.chatgpt.logic.conversation.LMContextChatGPT;
import org.daltenia.ccee.chatgpt.logic.conversation.LMConversationChatGPT;
import org.junit.jupiter.api.Test;

/**
 * The assistant conversation helpers create an assistant, a thread, a message and a run,
 * poll the run and hand the answer to their listeners.
 */
public class ConversationTest extends StandInChat
{
    @Test
    void conversationWithAssistant()
    {
        LMConversationChatGPT conversation = new LMConversationChatGPT();
        conversation.initialize(new LMContextChatGPT());
        StringBuffer updates = new StringBuffer();
        conversation.addListener(() -> updates.append(conversation.getCurrentContent()));
        conversation.start("Summarise the order");
        waitFor(() -> updates.length() > 0);
        assertTrue(updates.toString().contains("Answer to: Summarise the order"), updates.toString());
    }

    /** A listener that sends the next message when an answer arrives gets that message's answer too. */
    @Test
    void listenerSendsFollowUpMessage()
    {
        LMConversationChatGPT conversation = new LMConversationChatGPT();
        conversation.initialize(new LMContextChatGPT());
        StringBuffer updates = new StringBuffer();
        conversation.addListener(() -> {
            updates.append(conversation.getCurrentContent());
            if (!updates.toString().contains("Second"))
                conversation.executeCommand(null, "Second");
        });
        conversation.start("First");
        waitFor(() -> updates.toString().contains("Answer to: Second"));
    }
}
