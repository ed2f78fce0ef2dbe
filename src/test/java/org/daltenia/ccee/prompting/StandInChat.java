package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;

import stubs.llm.StandInLLMServer;

/**
 * Points the library at the stand-in LLM server and records what a chat's listeners receive.
 */
public abstract class StandInChat
{
    @BeforeAll
    static void startStandIn()
    {
        StandInLLMServer.start();
        System.setProperty("openai_host", standInHost());
        System.setProperty("openai_apikey", "test-key");
    }

    static String standInHost()
    {
        return "http://127.0.0.1:" + Integer.getInteger("stubs.llm.port", 50010);
    }

    static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not reached in time");
    }

    static class Recorder implements IPromptingListener
    {
        AtomicInteger m_started = new AtomicInteger();
        AtomicInteger m_completed = new AtomicInteger();
        volatile String m_html = "";
        volatile String m_markdown = "";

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
        }

        public void onResponseCompleted()
        {
            m_completed.incrementAndGet();
        }
    }
}
