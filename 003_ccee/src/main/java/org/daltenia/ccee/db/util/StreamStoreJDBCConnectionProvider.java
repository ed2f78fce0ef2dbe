/*
 * Hands the stream store JDBC connections opened through DBAccess under the fixed context name
 * CCEE_DEFAULTCONTEXT, and gives null as the schema name.
 */
package org.daltenia.ccee.db.util;

import java.sql.Connection;

import org.daltenia.ccee.db.DBAccess;
import org.daltenia.jsfserver.streamstore.IJDBCConnectionProvider2;

public class StreamStoreJDBCConnectionProvider implements IJDBCConnectionProvider2
{

    @Override
    public Connection createConnection()
    {
        try
        {
            return DBAccess.createConnection("CCEE_DEFAULTCONTEXT");
        }
        catch (Throwable t)
        {
            // Any Throwable from opening the connection is rewrapped as an Error that keeps the
            // cause, so callers never handle a checked exception.
            throw new Error("Problem creating connection for stream store: " + t, t);
        }

    }

    @Override
    public String getDatabaseSchemaName()
    {
        return null;
    }

}
