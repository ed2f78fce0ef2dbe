/*
 * Checks three ways of reaching Ollama against the server that StandInChat starts. PromptingOllama
 * takes its hosts from system properties, which are set first. HttpCommunicationChatOllama is used
 * with the qwen2.5-coder:7b model, once streaming through a callback and once without streaming.
 * EmbeddingsOllama returns a vector of the expected length.
 */
package org.daltenia.ccee.prompting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.daltenia.testsupport.Wait.waitFor;

import java.util.List;

import org.daltenia.ccee.prompting.ollama.EmbeddingsOllama;
import org.daltenia.ccee.prompting.ollama.PromptingOllama;
import org.daltenia.ccee.prompting.ollama.http.HttpCommunicationChatOllama;
import org.daltenia.ccee.prompting.ollama.http.IHttpCommunicationStreamCallBack;
import org.junit.jupiter.api.Test;

/**
 * Ollama through its OpenAI-compatible endpoint, its native chat and its
 * embeddings.
 */
public class OllamaTest extends StandInChat
{
    @Test
    void responsesNativeChatAndEmbeddings()
    {
        System.setProperty("ollama_host", standInHost());
        System.setProperty("ollama_embeddingshost", standInHost());
        PromptingOllama ollama = new PromptingOllama();
        Recorder recorder = new Recorder();
        ollama.addPromptingListener(recorder);
        ollama.startNewMessage("Hello Ollama", false);
        waitFor(() -> recorder.m_completed.get() == 1);
        assertEquals("Answer to: Hello Ollama", recorder.m_markdown);

        StringBuffer streamed = new StringBuffer();
        // The callback collects each fragment and appends '|done' on completion, so one expected
        // string checks both the text and that completion came last.
        HttpCommunicationChatOllama chat = new HttpCommunicationChatOllama(standInHost(), "qwen2.5-coder:7b", new IHttpCommunicationStreamCallBack()
        {
            public void onReceivedResponseFragment(String fragment)
            {
                streamed.append(fragment);
            }

            public void onReceivedResponseCompleted()
            {
                streamed.append("|done");
            }
        });
        List<PromptingMessage> messages = List.of(new PromptingMessage("user", "Native hello"));
        // The check right after this call expects all fragments and the completion to have been
        // delivered before sendChatStream returns.
        chat.sendChatStream(messages);
        assertEquals("Answer to: Native hello|done", streamed.toString());
        assertEquals("Answer to: Native hello", chat.sendChatNoStream(messages).getContent());

        float[] embedding = new EmbeddingsOllama().createEmbeddings("opening hours");
        assertEquals(512, embedding.length);
    }
}
