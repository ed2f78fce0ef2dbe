/*
 * Connects the application to an ActiveMQ broker over JMS topics. publishMessage opens a
 * short-lived connection and session for each text message it sends. addMessageListener opens a
 * connection and session that stay open and hands incoming text to an IMessageQueueListener
 * through an AMQMessageListener. These open listeners are kept in m_messageListeners, keyed by
 * topic and listener, until removeMessageListener closes them. The broker URL and credentials are
 * read from Config in the constructor and shared by every later call.
 */
package org.daltenia.ccee.mq.implactivemq;

import jakarta.jms.Connection;
import jakarta.jms.DeliveryMode;
import jakarta.jms.Destination;
import jakarta.jms.Message;
import jakarta.jms.MessageConsumer;
import jakarta.jms.MessageListener;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.mq.IMessageQueue;
import org.daltenia.ccee.mq.IMessageQueueListener;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * ActiveMQ implementation of {@link IMessageQueue}.
 */
public class AMQMessageQueue implements IMessageQueue {

  /**
   * Passes JMS deliveries on to an IMessageQueueListener and owns the connection and session
   * opened for its subscription, so closing it ends that subscription.
   */
  public static class AMQMessageListener implements MessageListener {
    String i_topic;
    IMessageQueueListener i_ccListener;
    Connection i_connection;
    Session i_session;

    public AMQMessageListener(String topic, IMessageQueueListener ccListener, Connection connection,
        Session session) {
      i_topic = topic;
      i_ccListener = ccListener;
      i_connection = connection;
      i_session = session;
    }

    @Override
    public void onMessage(Message message) {
      // Any failure, including one thrown by processMessage, is logged and swallowed here, so no
      // exception returns to the JMS provider.
      try {
        if (message instanceof TextMessage) {
          TextMessage tm = (TextMessage) message;
          AppLog.L.log(AppLog.LL_INF, "Processing message: " + i_topic + ", " + tm.getText()
              .length());
          i_ccListener.processMessage(i_topic, tm.getText());
          AppLog.L.log(AppLog.LL_INF, "Processing message: finished");
        } else {
          // Any message type other than text lands in the catch below and is only logged.
          throw new Error("Not supported MessageType: " + message.getClass()
              .getName());
        }
      } catch (Throwable t) {
        AppLog.L.log(AppLog.LL_INF, "Problem when receiving message: " + message, t);
      }
    }

    /**
     * The session is closed before its connection, each in its own try, so a failure on one still
     * lets the other close; reactOnClosed runs even if both closes failed.
     */
    public void close() {
      try {
        i_session.close();
      } catch (Throwable e) {

      }
      try {
        i_connection.close();
      } catch (Throwable e) {

      }
      i_ccListener.reactOnClosed();
    }

  }

  String m_amqBrokerURL;
  String m_amqUserName;
  String m_amqPassword;

  public class HealCheckerThread extends Thread {
  }

  HealCheckerThread m_healthCheckerThread = new HealCheckerThread();

  /**
   * Keyed by topic and listener, so the same listener can be removed from each of its topics.
   */
  Map<Map.Entry<String, IMessageQueueListener>, AMQMessageListener> m_messageListeners = new Hashtable<>();

  public AMQMessageQueue() {
    // Configuration is read once here, so later Config changes do not reach this instance.
    initializeFromConfig();
  }

  @Override
  public void publishMessage(String topic, String message) {
    if (ValueManager.isEmpty(topic)) {
      throw new Error("Topic not set.");
    }
    if (ValueManager.isEmpty(message)) {
      throw new Error("Message not set.");
    }
    AppLog.L.log(ICCEEConstants.LL_INF, "MQ: publishing message: " + topic + ", " + message.length());
    Connection connection = null;
    Session session = null;
    try {
      // create connection factory
      ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(m_amqBrokerURL);
      // A new factory and connection for each publish keep nothing open between calls, at the cost
      // of connecting to the broker for every message.
      connection = connectionFactory.createConnection(m_amqUserName, m_amqPassword);
      connection.start();
      session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      Destination destination = session.createTopic(topic);

      MessageProducer producer = session.createProducer(destination);
      // With non-persistent delivery the broker does not store the message to disk, so it can be
      // lost if the broker stops before delivering it.
      producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

      TextMessage amqMessage = session.createTextMessage(message);
      producer.send(amqMessage);

      // These are closed here on success and closed again in the finally block; a second close of
      // a JMS session or connection does nothing.
      session.close();
      connection.close();
      AppLog.L.log(ICCEEConstants.LL_INF, "MQ: publishing message: finished");

    } catch (Throwable t) {
      AppLog.L.log(ICCEEConstants.LL_INF, "MQ: problem occurred when publishing message: " + topic, t);
      // Callers see every publishing failure as an Error whose cause is the original exception.
      throw new Error("Problem sending message: " + topic, t);
    } finally {
      // Each close has its own try because session or connection may still be null if setup failed
      // early; the resulting NullPointerException is swallowed.
      try {
        session.close();
      } catch (Throwable e) {

      }
      try {
        connection.close();
      } catch (Throwable e) {

      }
    }
  }

  @Override
  public void addMessageListener(String topic, IMessageQueueListener listener) {
    if (ValueManager.isEmpty(topic)) {
      throw new Error("Topic not set.");
    }
    if (listener == null) {
      throw new Error("Listener not set.");
    }
    AppLog.L.log(ICCEEConstants.LL_INF, "MQ: adding listener: " + topic + ", " + listener.getClass()
        .getName());
    Connection connection = null;
    Session session = null;
    try {
      // create connection factory
      ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(m_amqBrokerURL);
      connection = connectionFactory.createConnection(m_amqUserName, m_amqPassword);
      connection.start();
      session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      Destination destination = session.createTopic(topic);

      MessageConsumer consumer = session.createConsumer(destination);

      // Unlike publishing, the connection and session stay open on success; the AMQMessageListener
      // keeps them until removeMessageListener calls its close.
      AMQMessageListener aml = new AMQMessageListener(topic, listener, connection, session);

      consumer.setMessageListener(aml);
      m_messageListeners.put(new AbstractMap.SimpleEntry<String, IMessageQueueListener>(topic, listener), aml);

    } catch (Throwable t) {
      AppLog.L.log(ICCEEConstants.LL_INF, "MQ: problem occurred when publishing message: " + topic, t);
      // On failure, whatever was opened is closed here because no listener took ownership of it;
      // null fields are swallowed as in publishMessage.
      try {
        session.close();
      } catch (Throwable e) {

      }
      try {
        connection.close();
      } catch (Throwable e) {

      }
      throw new Error("Problem adding message listener: " + topic, t);
    }
  }

  @Override
  public void removeMessageListener(String topic, IMessageQueueListener listener) {
    // Unknown listeners are ignored.
    AMQMessageListener aml = m_messageListeners.remove(new AbstractMap.SimpleEntry<String, IMessageQueueListener>(topic, listener));
    // A fresh SimpleEntry finds the stored key because entries compare equal by topic and
    // listener, not by identity.
    if (aml != null) {
      AppLog.L.log(ICCEEConstants.LL_INF, "MQ: removing listener: " + topic + ", " + listener.getClass()
          .getName());
      // Closes the subscription's session and connection, then notifies the listener through
      // reactOnClosed.
      aml.close();
    }
  }

  protected void initializeFromConfig() {
    // Each key is applied only when present; an absent key leaves the field unchanged, which at
    // construction means null.
    if (Config.getConfigValue("activemq_brokerurl") != null) {
      m_amqBrokerURL = Config.getConfigValue("activemq_brokerurl");
    }
    if (Config.getConfigValue("activemq_username") != null) {
      m_amqUserName = Config.getConfigValue("activemq_username");
    }
    if (Config.getConfigValue("activemq_password") != null) {
      m_amqPassword = Config.getConfigValue("activemq_password");
    }
  }

}
