/*
 * Points the inherited Responses-API prompting client at an Ollama server. The no-argument
 * constructor takes host and model from configuration, falling back to the field defaults for a
 * missing key. The two-argument constructor uses the given values as they are. Both constructors
 * then apply the values through setHost and setModel.
 */
package org.daltenia.ccee.prompting.ollama;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.prompting.chatgpt.PromptingChatGPTResponsesAPI;

/**
 * Implementation for Ollama
 * Configuration via the following configuration properties:
 * ollama_host=http://localhost:11434
 * ollama_model=qwen2.5-coder:7b
 *
 */
public class PromptingOllama extends PromptingChatGPTResponsesAPI {

    String m_ollamaHost = "http://localhost:11434";
    String m_ollamaModel = "qwen2.5-coder:7b";

    public PromptingOllama() {
        super();

        if (Config.getConfigValue("ollama_host") != null) {
            m_ollamaHost = Config.getConfigValue("ollama_host");
        }

        if (Config.getConfigValue("ollama_model") != null) {
            m_ollamaModel = Config.getConfigValue("ollama_model");
        }

        // Runs after super(), so it replaces whatever host and model the parent constructor
        // configured.
        setHost(m_ollamaHost);
        setModel(m_ollamaModel);
    }

    public PromptingOllama(String host, String model) {
        super();

        m_ollamaHost = host;
        m_ollamaModel = model;

        setHost(m_ollamaHost);
        setModel(m_ollamaModel);
    }

}
