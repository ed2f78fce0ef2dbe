package org.daltenia.jsfserver.streamstore;

// Stands in for the outside UI framework: database connections for a JDBC-based stream store.

import java.sql.Connection;

public interface IJDBCConnectionProvider2 {

	public Connection createConnection();

	public String getDatabaseSchemaName();

}
