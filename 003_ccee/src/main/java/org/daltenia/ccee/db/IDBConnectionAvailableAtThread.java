package org.daltenia.ccee.db;

import java.sql.Connection;

/**
 * If the thread is associated with a transaction-management, it can hand out connections that are relevant for that DB-transaction.
 */
public interface IDBConnectionAvailableAtThread {

    /**
     * Returns the connection bound to the current thread's transaction for contextName.
     */
    public Connection getConnectionAtCurrentThread(String contextName);

}
