/*
 * Holds the assistant id that ChatGPT conversations run against, and creates that assistant while
 * the object is constructed. The constructor posts an assistant-creation request to the configured
 * host's /v1/assistants endpoint and keeps the id parsed from the reply, which getAssistantId then
 * returns.
 */
package org.daltenia.ccee.chatgpt.logic.conversation;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.config.Config;

/**
 * Implementation of a context for a ChatGPT client
 */
public class LMContextChatGPT extends LMContextBase {
    
    String m_assistantId;
    
    String m_host = Config.getConfigValueWithDefault("openai_host", "https://api.openai.com");
    
    public LMContextChatGPT() {
        // Construction blocks on this network call, so the id is set before any conversation can
        // read it.
        createAssistant();
    }
    
    public String getAssistantId() {
        return m_assistantId;
    }
    
    private void createAssistant() {
        String assistantJson = OpenAIJson.instance().createAssistantRequest();
        String assistantResponseJson = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/assistants", assistantJson, null);
        m_assistantId = OpenAIJson.instance().parseAssistantResponseForId(assistantResponseJson);
    }
    
}
