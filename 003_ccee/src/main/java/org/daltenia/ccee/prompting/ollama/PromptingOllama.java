/*
 * Sends a chat to an Ollama server through HttpCommunicationChatOllama, relaying each streamed
 * fragment and the end of the stream to the base class handlers.
 */
package org.daltenia.ccee.prompting.ollama;

import java.util.List;

import org.daltenia.ccee.prompting.PromptingBase;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.ollama.http.HttpCommunicationChatOllama;
import org.daltenia.ccee.prompting.ollama.http.IHttpCommunicationStreamCallBack;

public class PromptingOllama extends PromptingBase
{
    String m_host = "http://localhost:11434";
    String m_model = "qwen2.5-coder:7b";

    /**
     * The host and model given here replace the field initialisers.
     */
    public PromptingOllama(String host, String model)
    {
        m_host = host;
        m_model = model;
    }

    public String getHost()
    {
        return m_host;
    }

    public String getModel()
    {
        return m_model;
    }

    /**
     * this is triggered when one starts a new message
     * 
     * @param messages
     */
    @Override
    public void startNewMessageExecute(List<PromptingMessage> messages)
    {

        // A new HTTP object is built for each message, with callbacks bound to this instance. The
        // whole message list is passed to it every time.
        HttpCommunicationChatOllama httpOllama = new HttpCommunicationChatOllama(m_host, m_model, new IHttpCommunicationStreamCallBack()
        {

            @Override
            public void onReceivedResponseFragment(String fragment)
            {
                processResponseMarkdownFragmentReceived(fragment);
            }

            @Override
            public void onReceivedResponseCompleted()
            {
                processResponseCompleted();
            }

        });
        httpOllama.sendChatStream(messages);

    }

    @Override
    public String postIsolatedPrompt(String prompt)
    {
        // Isolated prompts are not supported here; every call throws an Error.
        throw new Error( "Not here...!");
    }

}
