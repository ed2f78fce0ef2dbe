package org.daltenia.ccee.mq;

/**
 * Listener that will receive the messages that are arriving in any node in the queue.
 *
 */
public interface IMessageQueueListener {

    
    /**
     * Message will be passed to this listener. 
     * Please keep mind that processing is often done in queue threads, so shall 
     * not contain long-running logic.
     */
    public void processMessage( String topic, String message);
    
    /**
     * Called by MessageQueue in case the MessageListener was closed on the other side. 
     */
    public void reactOnClosed();
}
