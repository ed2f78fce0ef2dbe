/*
 * Points the inherited embeddings client at an Ollama server. The no-argument constructor reads
 * host and model from configuration and keeps the field defaults for any key that is absent. The
 * two-argument constructor takes both values directly. Both constructors pass the values to
 * setHost and setModel after the superclass constructor has run.
 */
package org.daltenia.ccee.prompting.ollama;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.prompting.chatgpt.EmbeddingsChatGPT;

/**
 * Implementation for Ollama
 * Configuration via the following configuration properties:
 * ollama_embeddingshost=http://localhost:11434
 * ollama_embeddingsmodel=nomic-embed-text:latest
 *
 */
public class EmbeddingsOllama extends EmbeddingsChatGPT {

    String m_ollamaHost = "http://localhost:11434";
    String m_ollamaModel = "nomic-embed-text:latest";

    public EmbeddingsOllama() {
        super();

        if (Config.getConfigValue("ollama_embeddingshost") != null) {
            m_ollamaHost = Config.getConfigValue("ollama_embeddingshost");
        }

        if (Config.getConfigValue("ollama_embeddingsmodel") != null) {
            m_ollamaModel = Config.getConfigValue("ollama_embeddingsmodel");
        }

        // Runs after super(), so these values override any host or model the parent constructor
        // may have set.
        setHost(m_ollamaHost);
        setModel(m_ollamaModel);
    }

    public EmbeddingsOllama(String host, String model) {
        super();

        m_ollamaHost = host;
        m_ollamaModel = model;

        setHost(m_ollamaHost);
        setModel(m_ollamaModel);
    }

}
