/*
 * Per-context database settings: given a context name, implementations return a connection, the
 * name of the SQL dialect, and an explicit schema for that context. All three are looked up by the
 * same name.
 */
package org.daltenia.ccee.db;

import java.sql.Connection;

public interface IDBConnectionProvider {

    // -------------------------------------------------------------------
    // create connection (driver, URL, etc ...)
    // -------------------------------------------------------------------
    public Connection createConnection(String contextName);

    // -------------------------------------------------------------------
    // the SQL dialect
    // -------------------------------------------------------------------
    public String getSQLDialect(String contextName);

    // -------------------------------------------------------------------
    // explicit schema
    // -------------------------------------------------------------------
    public String getExplicitSchema(String contextName);

}
