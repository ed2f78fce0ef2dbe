/*
 * Drives PromptingClaude through a plain streamed message, a message that makes the city tool run
 * and an isolated prompt, all against the server that StandInChat starts. The host and key are
 * read from system properties, which are set before the client is created. The system message is
 * added before the first message is sent.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.prompting.claude.PromptingClaude;
import org.daltenia.ccee.prompting.toolsbyinterface.PromptingToolByInterface;
import org.junit.jupiter.api.Test;

/**
 * Chat with the Anthropic Messages API, streamed, isolated and with a tool.
 */
public class ClaudeTest extends StandInChat
{
    @Test
    void streamedIsolatedAndToolRoundTrip()
    {
        System.setProperty("claude_host", standInHost());
        System.setProperty("claude_apikey", "test-key");
        PromptingClaude claude = new PromptingClaude();
        claude.initializeTool(new PromptingToolByInterface(ToolCallingTest.ICityTool.class, new ToolCallingTest.CityTool()));
        Recorder recorder = new Recorder();
        claude.addPromptingListener(recorder);
        claude.addInitialSystemMessage("Answer in one line.");

        claude.startNewMessage("Hello Claude", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        // The answer repeats the prompt and then a 'Context: ' part that ends with the system
        // message, which shows that the system message was part of the request.
        assertTrue(recorder.m_markdown.startsWith("Answer to: Hello Claude\n\nContext: "), recorder.m_markdown);
        assertTrue(recorder.m_markdown.endsWith("Answer in one line."), recorder.m_markdown);

        claude.startNewMessage("How warm is it? Use temperature with city=Rome", false);
        waitFor(() -> recorder.m_completed.get() == 2);
        assertTrue(recorder.m_markdown.contains("Tool output: Rome has 21 degrees"), recorder.m_markdown);

        assertEquals("Answer to: Ping", claude.postIsolatedPrompt("Ping"));
    }
}
