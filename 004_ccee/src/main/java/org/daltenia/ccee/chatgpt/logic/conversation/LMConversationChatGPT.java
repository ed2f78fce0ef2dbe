/*
 * Runs an assistant-based exchange against the configured OpenAI host. start creates a thread,
 * posts the user text as a message, creates a run and polls that run on a background thread;
 * executeCommand repeats the message, run and poll steps on the same thread. m_currentRunId marks
 * a run in progress and is cleared when polling ends. When a run completes, the thread's messages
 * are fetched, and the parsed text is pushed as new content, which notifies listeners from the
 * polling thread. initialize must receive an LMContextChatGPT first, since createRun casts the
 * context to read the assistant id.
 */
package org.daltenia.ccee.chatgpt.logic.conversation;

import java.util.Map;

import org.daltenia.ccee.chatgpt.logic.http.HttpCommunicationChatGPT;
import org.daltenia.ccee.chatgpt.logic.http.OpenAIJson;
import org.daltenia.ccee.config.Config;

/**
 * ChatGPT implementation of a conversation with a typical ChatGPT client
 */
public class LMConversationChatGPT extends LMConversationBase {
    
    String m_threadId;
    
    String m_currentRunId;
    
    String m_host = Config.getConfigValueWithDefault("openai_host", "https://api.openai.com");
    
    @Override
    public void initialize(ILMContext context) {
        // The base call rejects null first, so context.getClass() in the message below cannot
        // fail.
        super.initialize(context);
        
        // now check the type of the context
        if(context instanceof LMContextChatGPT == false){
            throw new Error("Wrong context class: must be " + LMContextChatGPT.class.getName() + " but is " + context.getClass().getName());
        }
    }
    
    @Override
    public void start(String contentStr) {
        // The user's text goes onto the content stack before any request, so getCurrentContent
        // returns it until the reply is added.
        super.start(contentStr);
        
        // create thread
        createThread();
        
        // create message
        createMessage(contentStr);
        
        // create run
        createRun();
        
        // wait for run result
        waitForRunResult();
    }

    /**
     * Only the text is sent; the command value does not change the requests.
     */
    @Override
    public void executeCommand(ENUMLMCommand command, String text) {
        // create message
        createMessage(text);
        
        // create run
        createRun();
        
        // wait for run result
        waitForRunResult();
    }
    
    private LMContextChatGPT getContextChatGPT() {
        return (LMContextChatGPT)getLMContext();
    }
    
    private void createThread() {

        // The id parsed here is part of every later message, run and poll URL.
        String threadResponseJson = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/threads", null, null);
        
        m_threadId = OpenAIJson.instance().parseThreadsResponseForId(threadResponseJson);
    }
    
    private void createMessage(String contentStr) {
        // create the message
        String messageJson = OpenAIJson.instance().createThreadMessage("user",contentStr);
        
        // execute creation of message
        HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/threads/" + m_threadId + "/messages", messageJson, null);
    }

    private void createRun() {
        // The id stays set until the polling thread finishes, so a second call made while a reply
        // is pending throws here.
        if(m_currentRunId != null) {
            throw new Error("Currently processing! Parallel processing not possible.");
        }
        // assemble message for creating a run
        String createRunJson = OpenAIJson.instance().createRunMessage(getContextChatGPT().getAssistantId(), false);
        
        // execute creation of run
        String createRunResponseJson = HttpCommunicationChatGPT.instance().doPost(m_host + "/v1/threads/" + m_threadId + "/runs", createRunJson, null);
        
        // get run id here for later reference
        Map createRunMap = OpenAIJson.instance().parseMessageResponse(createRunResponseJson);
        m_currentRunId = (String)createRunMap.get("id");
    }
    
    private void waitForRunResult() {
        Runnable r = new Runnable() {
            public void run() {
                waitForRunResultInAsyncThread();
            }
        };
        // Returns at once; the reply arrives later through addNewContent and the listener
        // callback.
        new Thread(r).start();
    }
    
    protected void waitForRunResultInAsyncThread() {
        boolean completed = false;
        try {
            // There are at most 100 polls, 2 seconds apart, so a run gets roughly 200 seconds
            // before it is treated as failed.
            for(int i=0; i < 100; i++) {
                try {
                    Thread.sleep(2000);
                } catch(InterruptedException ie) {
                    // ignore
                }
                String getRunResponseJson = HttpCommunicationChatGPT.instance().doGet(m_host + "/v1/threads/" + m_threadId + "/runs/"
                        + m_currentRunId, null);
                Map getRunResponseMap = OpenAIJson.instance().parseMessageResponse(getRunResponseJson);
                String status = (String)getRunResponseMap.get("status");
                System.out.println("Status: " + status);
                if("completed".equals(status)) {
                    completed = true;
                    break;
                }
            }
            if(completed) {
                // now query result message
                m_currentRunId= null;
                readAndUpdateCurrentTextInAsyncThread();
                return;
            } else {
                // This is thrown on the polling thread, so it ends that thread and never reaches
                // the caller of start or executeCommand.
                throw new Error("Missing completion");
            }
        } finally {
            if(!completed) {
                // This also runs when a poll request throws, so a failed run does not block later
                // runs.
                m_currentRunId = null;
            }
        }
    }
    
    /**
     * Uses the text that parseMessagesResponseForText selects from the thread's message list as
     * the newest content.
     */
    private void readAndUpdateCurrentTextInAsyncThread() {
        // query threads
        String getMessagesResponseJson = HttpCommunicationChatGPT.instance().doGet(m_host + "/v1/threads/" + m_threadId + "/messages", null);
        
        // grab the text and stuff it as new current text
        String text = OpenAIJson.instance().parseMessagesResponseForText(getMessagesResponseJson);
        
        // let processing handle this
        addNewContent(text);
        
    }
    

}
