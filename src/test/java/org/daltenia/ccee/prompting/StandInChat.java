/*
 * Base class for the prompting tests. Before the first test of a subclass, it starts
 * StandInLLMServer and sets the OpenAI host and key properties that the clients read. Its Recorder
 * stores what a chat's listeners receive: the latest whole HTML and markdown, counts of started
 * and completed responses, and every interim message.
 */
package org.daltenia.ccee.prompting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;

import stubs.llm.StandInLLMServer;

/**
 * Points the library at the stand-in LLM server and records what a chat's listeners receive.
 */
public abstract class StandInChat
{
    @BeforeAll
    protected static void startStandIn()
    {
        StandInLLMServer.start();
        System.setProperty("openai_host", standInHost());
        System.setProperty("openai_apikey", "test-key");
    }

    protected static String standInHost()
    {
        // The port comes from the stubs.llm.port system property, and 50010 is used when that
        // property is unset.
        return "http://127.0.0.1:" + Integer.getInteger("stubs.llm.port", 50010);
    }

    /**
     * The fields are atomic, volatile or copy-on-write because listener calls can arrive on
     * another thread while the test polls them through waitFor.
     */
    static class Recorder implements IPromptingListener
    {
        AtomicInteger m_started = new AtomicInteger();
        AtomicInteger m_completed = new AtomicInteger();
        volatile String m_html = "";
        volatile String m_markdown = "";
        List<InterimMessage> m_interims = new CopyOnWriteArrayList<>();

        public void onReponseStarted()
        {
            m_started.incrementAndGet();
        }

        public void onResponseUpdated(String htmlAsWhole)
        {
            m_html = htmlAsWhole;
        }

        public void onResponseTextUpdated(String delta, String whole)
        {
            m_markdown = whole;
        }

        public void onInterimMessage(InterimMessage message)
        {
            m_interims.add(message);
        }

        public void onResponseCompleted()
        {
            m_completed.incrementAndGet();
        }
    }
}
