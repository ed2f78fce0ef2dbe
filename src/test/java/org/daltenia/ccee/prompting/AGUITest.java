/*
 * Checks how PromptingAGUI turns an AG-UI event stream into listener calls. The first test runs a
 * whole agent request against the server that StandInChat starts and compares the interim tool
 * messages with the final markdown. The second feeds single server-sent event lines into the
 * response parser through an anonymous subclass, so no HTTP request is made.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import java.util.List;

import org.daltenia.ccee.prompting.agui.PromptingAGUI;
import org.junit.jupiter.api.Test;

/**
 * An AG-UI agent run shows its text and its tool events.
 */
public class AGUITest extends StandInChat
{
    @Test
    void agentTextAndToolEvents()
    {
        PromptingAGUI agent = new PromptingAGUI();
        agent.setAguiEndPoint(standInHost() + "/agent/agui");
        Recorder recorder = new Recorder();
        agent.addPromptingListener(recorder);
        agent.startNewMessage("Please countWords text='one two three'", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertEquals(List.of("Tool started: countWords", "Tool result: 3"), recorder.m_interims.stream().map(InterimMessage::getMessage).toList());
        assertEquals("Answer to: Please countWords text='one two three'\n\nTool output: 3", recorder.m_markdown);
    }

    /** A run error shows the endpoint's message and completes the response. */
    @Test
    void runErrorCompletesTheResponse()
    {
        // The anonymous subclass exposes processResponsLine as receive, so each call hands the
        // parser one 'data: ' line as it would arrive from the stream.
        var agent = new PromptingAGUI()
        {
            void receive(String line)
            {
                processResponsLine(line);
            }
        };
        Recorder recorder = new Recorder();
        agent.addPromptingListener(recorder);
        agent.receive("data: {\"type\":\"RUN_STARTED\",\"threadId\":\"t1\",\"runId\":\"r1\"}");
        // A RUN_ERROR that follows RUN_STARTED must end the response by itself: the completed
        // count reaches 1 and the error text appears in the markdown.
        agent.receive("data: {\"type\":\"RUN_ERROR\",\"message\":\"agent failed\"}");
        assertEquals(1, recorder.m_completed.get());
        assertTrue(recorder.m_markdown.contains("agent failed"), recorder.m_markdown);
    }
}
