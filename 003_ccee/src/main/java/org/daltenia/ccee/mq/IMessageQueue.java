package org.daltenia.ccee.mq;

/**
 * Interface for a message queue that is responsible to transport a message to each clustering server - not just the 
 * one that had initial control for this very message. 
 *
 */
public interface IMessageQueue {
    
    
    /**
     * Pushes a message with given "topic" over the message queue into, actually, each node
     * in the cluster. 
     */
    public void publishMessage( String topic, String message);
    
    /**
     * Adds a listener for a certain topic - so each message that is sent for this topic
     * will be passed into the given listener.
     */
    public void addMessageListener( String topic, IMessageQueueListener listener);
    
    
    
    /**
     * Removes a previously included message listener. 
     */
    public void removeMessageListener( String topic, IMessageQueueListener listener);
}
