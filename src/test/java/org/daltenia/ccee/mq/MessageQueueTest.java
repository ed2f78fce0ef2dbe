/*
 * Starts an in-memory ActiveMQ broker and checks the message queue against it. A listener gets
 * messages only for its own topic and is told when it is removed. The cluster bridge delivers
 * messages on a topic to its listener until that listener is removed. The broker is stopped at the
 * end even when a check fails.
 */
package org.daltenia.ccee.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.daltenia.ccee.mq.clustermessagequeue.MQBridgeClusterMessageQueue;
import org.daltenia.jsfserver.cluster.IClusterMessageQueueListener;
import org.junit.jupiter.api.Test;

/**
 * Text messages on topics of the embedded broker "localhost" (activemq_brokerurl in ccee_config.properties), directly
 * and through the cluster queue bridge.
 */
public class MessageQueueTest
{
	@Test
	public void publishesAndReceivesOnTopicsAlsoThroughClusterBridge() throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setBrokerName("localhost");
		// Without persistence, messages stay in memory and nothing is left on disk between runs.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		try
		{
			// A blocking queue lets the test wait for messages that arrive on other threads.
			BlockingQueue<String> received = new LinkedBlockingQueue<>();
			IMessageQueueListener listener = new IMessageQueueListener()
			{
				public void processMessage(String topic, String message)
				{
					received.add(topic + ":" + message);
				}

				public void reactOnClosed()
				{
					received.add("closed");
				}
			};
			IMessageQueue queue = MessageQueueFactory.instance();
			queue.addMessageListener("ccee.orders", listener);
			queue.publishMessage("ccee.orders", "order 4711 saved");
			queue.publishMessage("ccee.other", "not for this listener");
			// The first message received is the one for ccee.orders.
			assertEquals("ccee.orders:order 4711 saved", received.poll(10, TimeUnit.SECONDS));
			queue.removeMessageListener("ccee.orders", listener);
			// Removing the listener calls reactOnClosed, which puts closed into the queue.
			assertEquals("closed", received.poll(10, TimeUnit.SECONDS));

			MQBridgeClusterMessageQueue cluster = new MQBridgeClusterMessageQueue();
			IClusterMessageQueueListener clusterListener = (topic, message) -> received.add("cluster " + topic + ":" + message);
			cluster.addMessageListener("ccee.cluster", clusterListener);
			cluster.publishMessage("ccee.cluster", "reset caches");
			assertEquals("cluster ccee.cluster:reset caches", received.poll(10, TimeUnit.SECONDS));
			cluster.removeMessageListener("ccee.cluster", clusterListener);
			// Published on the cluster topic after the cluster listener was removed; nothing
			// arrives within half a second.
			queue.publishMessage("ccee.cluster", "after removal");
			assertTrue(received.poll(500, TimeUnit.MILLISECONDS) == null);
		}
		finally
		{
			broker.stop();
		}
	}
}
