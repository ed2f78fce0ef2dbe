/*
 * Asks EmbeddingsChatGPT for the embedding of one text and of two texts. The batch call must
 * return one vector per text, and its first vector must equal the vector of the single call for
 * the same text.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.daltenia.ccee.prompting.chatgpt.EmbeddingsChatGPT;
import org.junit.jupiter.api.Test;

/**
 * Embeddings of one and of several texts.
 */
public class EmbeddingsTest extends StandInChat
{
    @Test
    void embeddingsOfOneAndSeveralTexts()
    {
        EmbeddingsChatGPT embeddings = new EmbeddingsChatGPT();
        float[] one = embeddings.createEmbeddings("invoice total");
        List<float[]> several = embeddings.createEmbeddings(new String[] { "invoice total", "delivery date" });
        assertTrue(one.length > 0);
        assertEquals(2, several.size());
        assertArrayEquals(one, several.get(0));
    }
}
