/*
 * Points the translator at a local host, given by the base class, through the deepl_host property
 * and sets an API key. It then checks that each literal comes back with the target language and
 * the shared context attached, in the input order.
 */
package org.daltenia.ccee.deepl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.daltenia.ccee.prompting.StandInChat;
import org.junit.jupiter.api.Test;

/**
 * Literals translated by DeepL, with their context.
 */
public class DeeplTest extends StandInChat
{
    @Test
    void translateLiteralsWithContext()
    {
        System.setProperty("deepl_host", standInHost());
        DeeplFreeTranslation.initializeDeeplAPIKey("test-key");
        String[] result = DeeplFreeTranslation.instance().translateLiterals(new String[] { "Save", "Cancel" }, "EN", "DE", "dialog buttons");
        assertArrayEquals(new String[] { "[DE] Save (context: dialog buttons)", "[DE] Cancel (context: dialog buttons)" }, result);
    }
}
