/*
 * Connects the application's message-queue interface to an ActiveMQ broker using JMS topics. The
 * broker address, credentials, timeouts and asynchronous switch are read from Config once in the
 * constructor, and createConnectionFactory applies them to every new connection. Publishing opens
 * a connection and session for each message and closes them afterwards, optionally on a separate
 * thread. Subscribing keeps a connection and session open inside an AMQMessageListener. That
 * listener is stored under its topic and listener pair so that removeMessageListener can find it,
 * close the resources and notify the listener.
 */
package org.daltenia.ccee.mq.implactivemq;

import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.mq.IMessageQueue;
import org.daltenia.ccee.mq.IMessageQueueListener;
import org.daltenia.util.valuemgmt.ValueManager;

public class AMQMessageQueue implements IMessageQueue
{

    String m_amqBrokerURL;

    String m_amqUserName;

    String m_amqPassword;

    public AMQMessageQueue()
    {
        initializeFromConfig();
    }

    @Override
    public void publishMessage(final String topic, final String message)
    {
        // In asynchronous mode the call returns at once and each message gets its own new thread.
        // Validation and send errors then surface in that thread and do not reach the caller.
        if (m_amqAsynchronous == false)
            publishMessageExecute(topic, message);
        else
        {
            Runnable r = new Runnable() {
                public void run()
                {
                    AMQMessageQueue.this.publishMessageExecute(topic, message);
                }
            };
            Thread t = createAsynchronousThread(r);
            t.start();
        }
    }

    /**
     * Throws an Error for an empty topic or message before touching the broker; the log records
     * only the message length, not its content.
     */
    private void publishMessageExecute(String topic, String message)
    {
        // topic checks
        if (ValueManager.isEmpty(topic))
            throw new Error("Topic not set.");

        if (ValueManager.isEmpty(message))
            throw new Error("Message not set.");

        AppLog.L.log(ICCEEConstants.LL_INF, "MQ: publishing message: " + topic + ", " + message.length());

        // create connection
        Connection connection = null;
        Session session = null;
        try
        {
            ActiveMQConnectionFactory connectionFactory = createConnectionFactory();
            connection = connectionFactory.createConnection(m_amqUserName, m_amqPassword);
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = session.createTopic(topic);

            MessageProducer producer = session.createProducer(destination);
            // Non-persistent delivery means the broker does not write these messages to stable
            // storage.
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

            TextMessage amqMessage = session.createTextMessage(message);

            producer.send(amqMessage);

            session.close();
            connection.close();

            AppLog.L.log(ICCEEConstants.LL_INF, "MQ: publishing message: finished");
        }
        catch (Throwable t)
        {
            AppLog.L.log(ICCEEConstants.LL_INF, "MQ: problem occurred when publishing message: " + topic, t);
            throw new Error("Problem sending message: " + topic, t);
        }
        finally
        {
            // The finally block closes the session and connection again so they are also released
            // on failure. Errors from closing are ignored, including calls on null when creation
            // failed.
            try
            {
                session.close();
            }
            catch (Throwable t)
            {
            }
            try
            {
                connection.close();
            }
            catch (Throwable t)
            {
            }
        }
    }

    /**
     * Bridges JMS delivery to an IMessageQueueListener and owns the connection and session opened
     * for its subscription, which stay open until close is called.
     */
    public static class AMQMessageListener implements MessageListener
    {

        String i_topic;

        IMessageQueueListener i_ccListener;

        Connection i_connection;

        Session i_session;

        public AMQMessageListener(String topic, IMessageQueueListener ccListener, Connection connection,
                Session session)
        {
            i_topic = topic;
            i_ccListener = ccListener;
            i_connection = connection;
            i_session = session;
        }

        public void onMessage(final Message message)
        {
            try
            {
                // A non-text message raises an Error that the catch below only logs, so
                // unsupported messages are dropped without reaching the listener.
                if (message instanceof TextMessage == false)
                    throw new Error("Not supported MessageType: " + message.getClass().getName());

                TextMessage tm = (TextMessage) message;

                AppLog.L.log(AppLog.LL_INF, "Processing message: " + i_topic + ", " + tm.getText().length());
                i_ccListener.processMessage(i_topic, tm.getText());
                AppLog.L.log(AppLog.LL_INF, "Processing message: finished");
            }
            catch (Throwable t)
            {
                // Failures, including exceptions thrown by the listener, are logged and not
                // rethrown.
                AppLog.L.log(AppLog.LL_INF, "Problem when receiving message: " + message, t);
            }
        }

        /**
         * Closes the session before the connection, ignoring errors from either, and always calls
         * reactOnClosed afterwards.
         */
        public void close()
        {
            // close session
            try
            {
                i_session.close();
            }
            catch (Throwable e)
            {
            }

            // close connection
            try
            {
                i_connection.close();
            }
            catch (Throwable e)
            {
            }

            // tell listener
            i_ccListener.reactOnClosed();
        }
    }

    public class HealCheckerThread extends Thread
    {

    }

    @Override
    public void addMessageListener(String topic, IMessageQueueListener listener)
    {
        // check settings
        if (ValueManager.isEmpty(topic))
            throw new Error("Topic not set.");

        if (listener == null)
            throw new Error("Listener not set.");

        AppLog.L.log(ICCEEConstants.LL_INF, "MQ: adding listener: " + topic + ", " + listener.getClass().getName());

        // create connection
        Connection connection = null;
        Session session = null;
        try
        {
            ActiveMQConnectionFactory connectionFactory = createConnectionFactory();
            connection = connectionFactory.createConnection(m_amqUserName, m_amqPassword);
            // Messages are delivered to the consumer only once the connection is started. The
            // connection and session are then kept open and handed to the listener object.
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = session.createTopic(topic);

            MessageConsumer consumer = session.createConsumer(destination);

            AMQMessageListener aml = new AMQMessageListener(topic, listener, connection, session);
            consumer.setMessageListener(aml);

            // The key is a pair of topic and listener. SimpleEntry compares by both values, so a
            // removal with a new entry of the same pair finds this one, and adding the same pair
            // again replaces the stored listener object.
            m_messageListeners.put(new AbstractMap.SimpleEntry<String, IMessageQueueListener>(topic, listener), aml);
        }
        catch (Throwable t)
        {
            AppLog.L.log(ICCEEConstants.LL_INF, "MQ: problem occurred when publishing message: " + topic, t);
            // On failure nothing is registered. The partly created session and connection are
            // closed, with errors on null or on closing ignored, and an Error is thrown.
            try
            {
                session.close();
            }
            catch (Throwable t2)
            {
            }
            try
            {
                connection.close();
            }
            catch (Throwable t2)
            {
            }
            throw new Error("Problem adding message listener: " + topic, t);
        }
    }

    @Override
    public void removeMessageListener(String topic, IMessageQueueListener listener)
    {
        // Removing an unknown pair does nothing; only a registered pair is logged and closed.
        AMQMessageListener aml = m_messageListeners.remove(new AbstractMap.SimpleEntry<String, IMessageQueueListener>(topic, listener));
        if (aml != null)
        {
            AppLog.L.log(ICCEEConstants.LL_INF, "MQ: removing listener: " + topic + ", " + listener.getClass().getName());
            aml.close();
        }
    }

    /**
     * These field initializers run before the constructor body, so their defaults are in place
     * before initializeFromConfig overrides them.
     */
    int m_amqConnectResponseTimeout = -1;

    int m_amqSendTimeout = -1;

    int m_amqCloseTimeout = -1;

    boolean m_amqAsynchronous = false;

    /**
     * Each setting changes only when its key is present. Numbers and booleans are decoded by
     * ValueManager, with -1 and false as fallbacks.
     */
    protected void initializeFromConfig()
    {
        if (Config.getConfigValue("activemq_brokerurl") != null)
            m_amqBrokerURL = Config.getConfigValue("activemq_brokerurl");
        if (Config.getConfigValue("activemq_username") != null)
            m_amqUserName = Config.getConfigValue("activemq_username");
        if (Config.getConfigValue("activemq_password") != null)
            m_amqPassword = Config.getConfigValue("activemq_password");
        if (Config.getConfigValue("activemq_connectRepsonseTimeout") != null)
            m_amqConnectResponseTimeout = ValueManager.decodeInt(Config.getConfigValue("activemq_connectRepsonseTimeout"), -1);
        if (Config.getConfigValue("activemq_sendTimeout") != null)
            m_amqSendTimeout = ValueManager.decodeInt(Config.getConfigValue("activemq_sendTimeout"), -1);
        if (Config.getConfigValue("activemq_closeTimeout") != null)
            m_amqCloseTimeout = ValueManager.decodeInt(Config.getConfigValue("activemq_closeTimeout"), -1);
        if (Config.getConfigValue("activemq_asynchronous") != null)
            m_amqAsynchronous = ValueManager.decodeBoolean(Config.getConfigValue("activemq_asynchronous"), false);
    }

    protected ActiveMQConnectionFactory createConnectionFactory()
    {
        ActiveMQConnectionFactory result = new ActiveMQConnectionFactory(m_amqBrokerURL);
        // Only positive timeouts are applied, so activemq_sendTimeout=5000 leads to
        // setSendTimeout(5000), while 0 or -1 leaves the factory's own default.
        if (m_amqConnectResponseTimeout > 0)
            result.setConnectResponseTimeout(m_amqConnectResponseTimeout);
        if (m_amqSendTimeout > 0)
            result.setSendTimeout(m_amqSendTimeout);
        if (m_amqCloseTimeout > 0)
            result.setCloseTimeout(m_amqCloseTimeout);
        return result;
    }

    /**
     * Subclasses can override this method to control how asynchronous publishing threads are
     * created.
     */
    protected Thread createAsynchronousThread(Runnable r)
    {
        return new Thread(r);
    }

    /**
     * Hashtable synchronizes each call, so single adds and removals from different threads do not
     * corrupt the map.
     */
    Map<Map.Entry<String, IMessageQueueListener>, AMQMessageListener> m_messageListeners = new Hashtable<>();

    HealCheckerThread m_healthCheckerThread = new HealCheckerThread();

}
