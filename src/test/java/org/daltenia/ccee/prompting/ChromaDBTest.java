/*
 * Stores one document in a ChromaDB collection, then asks PromptingOllamyByChromaDB a question and
 * expects the stored text in the answer. The ChromaDB, embedding and chat endpoints all use
 * standInHost().
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import org.daltenia.ccee.prompting.chromadb.PromptingOllamyByChromaDB;
import org.daltenia.ccee.prompting.chromadb.http.HttpCommunicationChromaDB;
import org.daltenia.ccee.prompting.ollama.http.HttpCommunicationChatOllama;
import org.junit.jupiter.api.Test;

/**
 * Documents stored in ChromaDB are retrieved by embedding and given to the chat.
 */
public class ChromaDBTest extends StandInChat
{
    @Test
    void answerWithRetrievedDocuments()
    {
        // The collection is created first and then looked up by name, because addDocument needs
        // its id, not its name.
        HttpCommunicationChromaDB db = new HttpCommunicationChromaDB(standInHost(), "nomic-embed-text:latest", null);
        HttpCommunicationChatOllama embedder = new HttpCommunicationChatOllama(standInHost(), "nomic-embed-text:latest", null);
        db.createChromaDBCollection("handbook");
        String collectionId = db.findChromaDBCollectionId("handbook");
        String text = "The office opens at 8 o'clock.";
        // The document's embedding uses the same embedding model name that the prompting object
        // below is given.
        db.addDocument(collectionId, "doc1", embedder.generatedEmbedding(text), text);

        PromptingOllamyByChromaDB prompting =
                new PromptingOllamyByChromaDB(standInHost(), "nomic-embed-text:latest", "handbook", standInHost(), "qwen2.5-coder:7b");
        Recorder recorder = new Recorder();
        prompting.addPromptingListener(recorder);
        prompting.startNewMessage("When does the office open?", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertTrue(recorder.m_markdown.contains(text), recorder.m_markdown);
    }
}
