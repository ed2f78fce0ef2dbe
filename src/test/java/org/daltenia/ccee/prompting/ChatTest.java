/*
 * Both API clients go through the same chat helper, which accepts any PromptingBase, so each
 * client must produce the same listener events and texts.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPTCompletionsAPI;
import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPTResponsesAPI;
import org.junit.jupiter.api.Test;

/**
 * A streamed chat with an image, a follow-up in the same conversation and an
 * isolated prompt, through the Chat Completions and the Responses API.
 */
public class ChatTest extends StandInChat
{
    @Test
    void chatThroughCompletionsAPI()
    {
        chat(new PromptingChatGPTCompletionsAPI());
    }

    @Test
    void chatThroughResponsesAPI()
    {
        chat(new PromptingChatGPTResponsesAPI());
    }

    /**
     * A new Recorder per call keeps the counts of one API apart from the other, each starting at
     * zero.
     */
    private void chat(PromptingBase prompting)
    {
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        prompting.addInitialSystemMessage("You answer briefly.");
        PromptingMessage message = new PromptingMessage(PromptingMessage.ROLE_USER, "What does the picture show?");
        message.addImageURL("data:image/png;base64,iVBORw0KGgo=");
        // Sent with false, the test does not rely on the answer being present on return and polls
        // the completed count instead.
        prompting.startNewMessage(message, false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertTrue(recorder.m_markdown.contains("Answer to: What does the picture show?"), recorder.m_markdown);
        // m_html holds the rendered form of the same answer, which must open with a paragraph tag.
        assertTrue(recorder.m_html.startsWith("<p>Answer to:"), recorder.m_html);

        prompting.startNewMessage("And the colour?", false);
        waitFor(() -> recorder.m_completed.get() == 2);
        assertTrue(recorder.m_markdown.contains("Answer to: And the colour?"), recorder.m_markdown);
        // One started event per sent message, so two messages give 2.
        assertEquals(2, recorder.m_started.get());

        assertTrue(prompting.postIsolatedPrompt("Alone").contains("Answer to: Alone"));
    }
}
