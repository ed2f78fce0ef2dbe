/*
 * Runs the knowledge-chat clients of the kbox and knowlix packages against the server that
 * StandInChat starts, the kbox ones under /api and the knowlix ones under /kbox. The plain clients
 * are sent messages with true and are checked at once. The tool-using clients go through
 * chatWithTool, which sets the host, adds the city tool and a system message, sends one message
 * and waits for it to complete.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.kbox.PromptingKnowlix;
import org.daltenia.ccee.prompting.kbox.PromptingRapidAIKnowledge;
import org.daltenia.ccee.prompting.toolsbyinterface.PromptingToolByInterface;
import org.junit.jupiter.api.Test;

/**
 * The knowledge-chat backend, plain and with tools and resource info, in both
 * packages.
 */
public class KnowledgeChatTest extends StandInChat
{
    @Test
    void plainChatToolsAndResourceInfo()
    {
        PromptingKnowlix plain = new PromptingKnowlix();
        plain.setHost(standInHost() + "/api");
        Recorder recorder = new Recorder();
        plain.addPromptingListener(recorder);
        plain.startNewMessage("Hello", true);
        assertTrue(recorder.m_html.contains("Answer to: Hello"), recorder.m_html);

        // This client uses the same recorder as the first one, so the second answer overwrites
        // m_html.
        org.daltenia.ccee.prompting.knowlix.PromptingKnowlix older = new org.daltenia.ccee.prompting.knowlix.PromptingKnowlix();
        older.setHost(standInHost() + "/kbox");
        older.addPromptingListener(recorder);
        older.startNewMessage("Hello again", true);
        assertTrue(recorder.m_html.contains("Answer to: Hello again"), recorder.m_html);

        PromptingRapidAIKnowledge rapid = new PromptingRapidAIKnowledge();
        Recorder withTool = chatWithTool(rapid, standInHost() + "/api");
        assertEquals("Answer to: How warm is it? Use temperature with city=Oslo\n\nTool output: Oslo has 21 degrees", withTool.m_markdown);
        // The first interim message carries JSON additional data; its queryId looks up the
        // resource info reported for that query, whose first item refers back to the system
        // message text.
        Map info = JSONUtil.unmarshalMap(withTool.m_interims.get(0).getAdditionalData());
        assertEquals("Opening hours: 8 to 17.",
                rapid.getReportedResourceInfo((String) info.get("queryId")).getItems().get(0).getTextContentReference());

        org.daltenia.ccee.prompting.knowlix.PromptingRapidAIKnowledge olderRapid = new org.daltenia.ccee.prompting.knowlix.PromptingRapidAIKnowledge();
        assertTrue(chatWithTool(olderRapid, standInHost() + "/kbox").m_markdown.contains("Oslo has 21 degrees"));
    }

    Recorder chatWithTool(PromptingWithToolsBase prompting, String host)
    {
        // The two RapidAIKnowledge classes share only PromptingWithToolsBase here, so the cast
        // chooses their own setHost; any other type fails the second cast with a
        // ClassCastException.
        if (prompting instanceof PromptingRapidAIKnowledge)
            ((PromptingRapidAIKnowledge) prompting).setHost(host);
        else
            ((org.daltenia.ccee.prompting.knowlix.PromptingRapidAIKnowledge) prompting).setHost(host);
        prompting.initializeTool(new PromptingToolByInterface(ToolCallingTest.ICityTool.class, new ToolCallingTest.CityTool()));
        prompting.addInitialSystemMessage("Opening hours: 8 to 17.");
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        // Sent with false, so the helper waits for the completed count to reach 1 before it
        // returns the recorder.
        prompting.startNewMessage("How warm is it? Use temperature with city=Oslo", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        return recorder;
    }
}
