package org.daltenia.ccee.deepl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import stubs.llm.StandInLLMServer;

/**
 * Job 7 of part 2: literals translated by DeepL, with their context.
 */
public class DeeplTest
{
    @Test
    void translateLiteralsWithContext()
    {
        StandInLLMServer.start();
        System.setProperty("deepl_host", "http://127.0.0.1:" + Integer.getInteger("stubs.llm.port", 50010));
        DeeplFreeTranslation.initializeDeeplAPIKey("test-key");
        String[] result = DeeplFreeTranslation.instance().translateLiterals(new String[] { "Save", "Cancel" }, "EN", "DE", "dialog buttons");
        assertArrayEquals(new String[] { "[DE] Save (context: dialog buttons)", "[DE] Cancel (context: dialog buttons)" }, result);
    }
}
