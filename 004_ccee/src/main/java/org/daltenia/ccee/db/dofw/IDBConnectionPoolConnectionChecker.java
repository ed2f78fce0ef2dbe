package org.daltenia.ccee.db.dofw;

import java.sql.Connection;

/**
 * Customizable check whether a pooled connection is really working.
 * 
 */
public interface IDBConnectionPoolConnectionChecker
{
    /**
     * Returns true if pConnection can still be used, false otherwise.
     */
    public boolean checkConnection(
            Connection pConnection );
}
