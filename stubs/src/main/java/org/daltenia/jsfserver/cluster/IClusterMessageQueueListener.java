package org.daltenia.jsfserver.cluster;

// Stands in for the outside UI framework: receives messages sent between the nodes of a cluster.

public interface IClusterMessageQueueListener {

	public void processMessage(String topic, String message);

}
