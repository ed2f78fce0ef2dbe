/*
 * Holds the one message queue used process-wide. Class initialisation tries the AMQMessageQueue
 * default and, if that fails, only logs, so instance() throws until initializeInstance supplies a
 * queue.
 */
package org.daltenia.ccee.mq;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.mq.implactivemq.AMQMessageQueue;

/**
 * Factory to access the {@link IMessageQueue} instances.
 *
 */
public class MessageQueueFactory {

    private static IMessageQueue s_instance;

    static {
        try {
            // try to instantiate the default message queue
            s_instance = new AMQMessageQueue();
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_ERR, "Problem creating messsage quue");
        }
    }

    public static void initializeInstance(IMessageQueue instance) {
        // A null argument throws NullPointerException here, before the field is changed.
        AppLog.L.log(AppLog.LL_INF, "MQ: factory initialized " + instance.getClass().getName());
        s_instance = instance;
    }

    public static IMessageQueue instance() {
        if (s_instance == null)
            throw new Error("MessageQueue instance not yet set, initialization not yet done");
        return s_instance;
    }
}
