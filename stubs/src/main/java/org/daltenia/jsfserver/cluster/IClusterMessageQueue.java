package org.daltenia.jsfserver.cluster;

// Stands in for the outside UI framework: the message queue between the nodes of a cluster.

public interface IClusterMessageQueue {

	public void publishMessage(String topic, String message);

	public void addMessageListener(String topic, IClusterMessageQueueListener listener);

	public void removeMessageListener(String topic, IClusterMessageQueueListener listener);

}
