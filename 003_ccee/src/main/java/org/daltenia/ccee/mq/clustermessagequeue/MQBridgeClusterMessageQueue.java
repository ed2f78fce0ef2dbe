/*
 * Adapts the cluster message queue interface onto the queue from MessageQueueFactory, looked up on
 * every call so that a later initializeInstance takes effect. Publishing passes straight through.
 * Each cluster listener is wrapped in an MWBridgeListener, which is registered with the factory
 * queue and kept in a map so removal can unregister that same wrapper. Every failure is logged
 * rather than thrown.
 */
package org.daltenia.ccee.mq.clustermessagequeue;

import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.mq.IMessageQueueListener;
import org.daltenia.ccee.mq.MessageQueueFactory;
import org.daltenia.jsfserver.cluster.IClusterMessageQueue;
import org.daltenia.jsfserver.cluster.IClusterMessageQueueListener;

/**
 * Bridge between cluster message queue instance and "general" one sitting as 
 * as in the same JVM (-module). 
 *
 */
public class MQBridgeClusterMessageQueue implements IClusterMessageQueue {

    /**
     * Forwards messages to the wrapped cluster listener until the queue reports it closed; after
     * that, messages are dropped silently while the wrapper stays registered.
     */
    public class MWBridgeListener implements IMessageQueueListener {

        IClusterMessageQueueListener i_mqListener;

        public MWBridgeListener(IClusterMessageQueueListener mqListener) {
            i_mqListener = mqListener;
        }

        @Override
        public void processMessage(String topic, String message) {
            // Null after reactOnClosed, or when the wrapper was built with a null listener.
            if (i_mqListener != null)
                i_mqListener.processMessage(topic, message);
        }

        @Override
        public void reactOnClosed() {
            close();
        }

        private void close() {
            i_mqListener = null;
        }

    }

    /**
     * Keyed by topic and cluster listener so removal finds the wrapper registered for them. One
     * entry per topic and listener. Hashtable rejects null keys.
     */
    Map<Map.Entry<String, IClusterMessageQueueListener>, MWBridgeListener> m_mqListeners = new Hashtable<Map.Entry<String, IClusterMessageQueueListener>, MQBridgeClusterMessageQueue.MWBridgeListener>();

    @Override
    public void publishMessage(String topic, String message) {
        try {
            // A missing queue instance also lands in the catch, as the Error from instance(), and
            // is logged at info level.
            MessageQueueFactory.instance().publishMessage(topic, message);
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Could not pass message into actual MessageQueue processing: " + t);
        }
    }

    @Override
    public void addMessageListener(String topic, IClusterMessageQueueListener listener) {
        try {
            MWBridgeListener l = new MWBridgeListener(listener);
            // SimpleEntry compares by topic and listener, so a new entry with the same pair finds
            // this wrapper later; adding the same pair again replaces the stored wrapper.
            m_mqListeners.put(new AbstractMap.SimpleEntry<String, IClusterMessageQueueListener>(topic, listener), l);
            MessageQueueFactory.instance().addMessageListener(topic, l);
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_WAR, "Could not aadd message listener into actual MEssageQueue processing: " + t);
        }

    }

    @Override
    public void removeMessageListener(String topic, IClusterMessageQueueListener listener) {
        try {
            // Nothing happens for a pair that was never added; otherwise the wrapper is
            // unregistered from the queue before its map entry is dropped.
            MWBridgeListener l = m_mqListeners.get(new AbstractMap.SimpleEntry<String, IClusterMessageQueueListener>(topic, listener));
            if (l != null) {
                MessageQueueFactory.instance().removeMessageListener(topic, l);
                m_mqListeners.remove(new AbstractMap.SimpleEntry<String, IClusterMessageQueueListener>(topic, listener));
            }
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_WAR, "Could not remove message listener from actual MessageQueue processing: " + t);
        }
    }

}
