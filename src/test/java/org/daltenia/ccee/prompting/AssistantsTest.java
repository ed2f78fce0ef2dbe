/*
 * Runs PromptingChatGPT with the city tool against the server that StandInChat starts. The first
 * message makes the tool run, and its output ends the answer. The second message, in the same
 * session, gets a plain answer. An isolated prompt then returns its answer directly instead of
 * through the listener.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPT;
import org.daltenia.ccee.prompting.toolsbyinterface.PromptingToolByInterface;
import org.junit.jupiter.api.Test;

/**
 * Chat through the Assistants API, with a tool.
 */
public class AssistantsTest extends StandInChat
{
    @Test
    void assistantRunWithToolOutputs()
    {
        PromptingChatGPT prompting = new PromptingChatGPT();
        prompting.initializeTool(new PromptingToolByInterface(ToolCallingTest.ICityTool.class, new ToolCallingTest.CityTool()));
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        prompting.startNewMessage("How warm is it? Use temperature with city=Paris", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertTrue(recorder.m_markdown.endsWith("Tool output: Paris has 21 degrees"), recorder.m_markdown);

        prompting.startNewMessage("Thanks", false);
        waitFor(() -> recorder.m_completed.get() == 2);
        // m_markdown keeps only the whole text of the latest response, so this answer replaces the
        // earlier tool output rather than adding to it.
        assertEquals("Answer to: Thanks", recorder.m_markdown);
        assertEquals("Answer to: Ping", prompting.postIsolatedPrompt("Ping"));
    }
}
