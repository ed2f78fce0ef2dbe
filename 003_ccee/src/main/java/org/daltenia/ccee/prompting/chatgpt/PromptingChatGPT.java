/*
 * Runs a prompt session against the OpenAI assistants endpoints, forwarding the answers to the
 * callbacks of PromptingBase. On first use it creates one assistant and one thread and keeps both
 * ids for all later calls. Each call to startNewMessageExecute packs the messages that have not
 * yet been sent into a single thread message, posts it, then starts a streaming run and passes
 * each text delta on as a markdown fragment until [DONE] arrives. m_lastMessageIndex records how
 * far the message list has been sent. postIsolatedInterimPrompt is a separate one-shot chat
 * completion that touches none of this state.
 */
package org.daltenia.ccee.prompting.chatgpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.PromptingBase;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.util.general.IExecuteOnObject;

public class PromptingChatGPT extends PromptingBase
{
    /**
     * Set to true only after both the assistant id and the thread id have been obtained.
     */
    boolean m_initialized = false;

    String m_assistantId;

    String m_threadId;

    /**
     * Index of the last message already sent into the thread; -1 means none has been sent, so the
     * first call starts at index 0.
     */
    int m_lastMessageIndex = -1;

    protected void initialize()
    {
        if (m_initialized)
            return;
        try
        {
            calculateAssistantId();
            calculateThreadId();
            m_initialized = true;
        }
        catch (Throwable t)
        {
            AppLog.L.log(AppLog.LL_INF, "Problem creating instance of PromptinChatGPT", t);
            throw new Error("Problem creating instance of PromptinChatGPT", t);
        }
    }

    protected void calculateAssistantId()
    {
        // A new assistant is created each time initialization runs to completion.
        String createAssistantRequest = OpenAIJson.instance().createAssistantRequest();
        String response = HttpCommunicationChatGPT.instance().doPost("https://api.openai.com/v1/assistants", createAssistantRequest, null);
        m_assistantId = OpenAIJson.instance().parseAssistantResponseForId(response);

    }

    protected void calculateThreadId()
    {
        // The thread is created with a null body, and its id is read from the response.
        String response = HttpCommunicationChatGPT.instance().doPost("https://api.openai.com/v1/threads", null, null);
        m_threadId = OpenAIJson.instance().parseThreadsResponseForId(response);
    }

    @Override
    protected void startNewMessageExecute(List<PromptingMessage> messages)
    {
        initialize();

        AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - begin");

        {
            // all messages added since the last call go into one thread message;
            // the last one is the user's question, the ones before are context
            StringBuffer oneMessage = new StringBuffer();
            int counter = 0;
            // With m_lastMessageIndex -1 and three messages, indexes 0 and 1 become context blocks
            // 1 and 2, and index 2 becomes the question, labelled with 3.
            for (int i = m_lastMessageIndex + 1; i < messages.size(); i++)
            {
                if (i < (messages.size() - 1))
                {
                    oneMessage.append("\n\nContext block " + (counter + 1) + ":\n\n");
                    oneMessage.append(messages.get(i).getContent());
                    oneMessage.append("\nContext block " + (counter + 1) + "finished.\n\n");
                    oneMessage.append("\n\n");
                }
                else
                {
                    oneMessage.append("\n\nQuestion/Comment of user to respond to is" + (counter + 1) + ":\n\n");
                    oneMessage.append(messages.get(i).getContent());
                }
                counter++;
            }

            // When no new messages exist, nothing is posted, but a run is still started on the
            // existing thread.
            if (oneMessage.length() > 0)
            {
                String messageRole = "user";
                String createMessageRequest = OpenAIJson.instance().createThreadMessage(messageRole, oneMessage.toString());
                try
                {
                    HttpCommunicationChatGPT.instance()
                            .doPost("https://api.openai.com/v1/threads/" + m_threadId + "/messages", createMessageRequest, null);
                }
                catch (Throwable t)
                {
                    AppLog.L.log(AppLog.LL_INF, "Problem when processeing post to chatgpt", t);
                    processResponseMarkdownFragmentReceived("\n\nProblem occurred when prompting ChatGPT: " + t.getMessage());
                    processResponseCompleted();
                    // Returning here leaves m_lastMessageIndex unchanged, so the same messages are
                    // packed and posted again on the next call.
                    return;
                }
            }
        }

        // Next, m_lastMessageIndex moves to the last message so that later calls send only
        // messages added after this one.
        AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: communicating content - end");

        //
        // run the assistant on the thread and stream its answer
        //
        m_lastMessageIndex = messages.size() - 1;

        // The run request carries the stored assistant id, and the true argument is passed for the
        // streaming response read below.
        String createRunRequest = OpenAIJson.instance().createRunMessage(m_assistantId, true);

        HttpCommunicationChatGPT.instance()
                .doPostWithStreamResponse("https://api.openai.com/v1/threads/" + m_threadId + "/runs", createRunRequest, null, new IExecuteOnObject<String>()
                {
                    @Override
                    public void execute(String fragment)
                    {
                        AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: receiving fragment");
                        // Only lines that start with "data: " are handled; any other fragment is
                        // ignored.
                        if (fragment.startsWith("data: "))
                        {
                            String content = fragment.substring("data: ".length());
                            if ("[DONE]".equals(content))
                            {
                                AppLog.L.log(AppLog.LL_INF, "startNewMessageExecute: received [DONE]");
                                processResponseCompleted();
                            }
                            else
                            {
                                StringBuffer sb = new StringBuffer();
                                Map<String, Object> responseMap = JSONUtil.unmarshalMap(content);
                                // Stream events that have no delta carry no text and are skipped.
                                Map delta = (Map) responseMap.get("delta");
                                if (delta == null)
                                    return;
                                List contentList = (List) delta.get("content");
                                // The text values of all content items in one delta are joined
                                // into a single fragment before it is forwarded.
                                for (Object contentItemAsObject : contentList)
                                {
                                    Map contentMap = (Map) contentItemAsObject;
                                    Map textMap = (Map) contentMap.get("text");
                                    String value = (String) textMap.get("value");
                                    sb.append(value);
                                }
                                processResponseMarkdownFragmentReceived(sb.toString());
                            }
                        }
                    }
                });

    }

    /**
     * Sends the prompt as a single chat completion, separate from the assistant thread, and
     * returns the content of the reply message.
     */
    public String postIsolatedInterimPrompt(String prompt)
    {
        List<String> messageTexts = new ArrayList<>();
        messageTexts.add(prompt);
        String body = OpenAIJson.instance().createCompletion(messageTexts);
        String response = HttpCommunicationChatGPT.instance().doPost("https://api.openai.com/v1/chat/completions", body, null);
        String result = OpenAIJson.instance().parseCompletionResponseForMessageContent(response);
        return result;
    }
}
