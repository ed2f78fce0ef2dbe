/*
 * Works out the SQL dialect of a context and derives dialect-specific SQL details from it: how row
 * limits are written, how column names are quoted and how table creation types are adjusted. Every
 * public helper goes through findSqlDialect, which asks the connection provider, then the context
 * config, then the driver name, and otherwise defaults to postgres.
 */
package org.daltenia.ccee.db.dofw;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.IDBConnectionProvider;
import org.daltenia.util.valuemgmt.ValueManager;

public class DOFWDialect {
	final static int SELECTTOP_TOP = 0;
	final static int SELECTTOP_LIMIT = 1;
	final static int SELECTTOP_FETCHFIRST = 2;
	final static int SELECTTOP_ROWNUM = 3;

	final static String DIALECT_POSTGRES = "postgres";
	final static String DIALECT_MSSQL = "mssql";
	final static String DIALECT_ORACLE = "oracle";
	final static String DIALECT_MYSQL = "mysql";
	final static String DIALECT_SYBASE = "sybase";
	final static String DIALECT_HSQLDB = "hsqldb";

	/**
	 * Dialect names are compared case-sensitively, so an unknown or differently cased value such
	 * as "MySQL" or "db2" falls through to SELECTTOP_TOP.
	 */
	public static int getSelectTopVariant(String contextName) {
		String dialect = findSqlDialect(contextName);
		if (dialect == null)
			dialect = DIALECT_POSTGRES;
		// assign
		if (DIALECT_POSTGRES.equals(dialect))
			return SELECTTOP_LIMIT;
		if (DIALECT_MSSQL.equals(dialect))
			return SELECTTOP_TOP;
		if (DIALECT_ORACLE.equals(dialect))
			return SELECTTOP_ROWNUM;
		if (DIALECT_MYSQL.equals(dialect))
			return SELECTTOP_LIMIT;
		if (DIALECT_SYBASE.equals(dialect))
			return SELECTTOP_TOP;
		if (DIALECT_HSQLDB.equals(dialect))
			return SELECTTOP_LIMIT;
		// fallback
		return SELECTTOP_TOP;
	}

	/**
	 * Only the mysql dialect gets a quoting character, the backtick; every other dialect returns
	 * null.
	 */
	public static String getColumnNameSurrounder(String contextName) {
		String dialect = findSqlDialect(contextName);
		if (dialect != null && dialect.equals(DIALECT_MYSQL))
			return "`";
		return null;
	}
	
	/**
	 * Rewrites column types for hsqldb only: a type followed by a comma is replaced anywhere, and
	 * a type at the very end only when the statement ends exactly with it, so "a text, b bytea"
	 * becomes "a longvarchar, b longvarbinary".
	 */
	public static String adaptTableCreationStatement(String contextName, String sql) {
		if (sql == null)
			return null;
		String dialect = findSqlDialect(contextName);
		if (DIALECT_HSQLDB.equals(dialect)) {
			sql = sql.replace(" bytea,", " longvarbinary,");
			sql = sql.replace(" text,", " longvarchar,");
			if (sql.endsWith(" text")) {
				sql = sql.substring(0, sql.length() - " text".length()) + " longvarchar";
			}
			if (sql.endsWith(" bytea")) {
				sql = sql.substring(0, sql.length() - " bytea".length()) + " longvarbinary";
			}
		}
		return sql;
	}

	/**
	 * Never returns null. Each call instantiates the configured provider anew; the driver name is
	 * read from Config without the context name, and "maria" is checked before "mysql", both
	 * yielding mysql.
	 */
	public static String findSqlDialect(String contextName) {
		// first from connection provider (if configured)
		String dialect = null;
		IDBConnectionProvider connectionProvider = DBConnectionProviderManager
				.findDBConnectionProvider(contextName);
		if (connectionProvider != null) {
			dialect = connectionProvider.getSQLDialect(contextName);
			if (dialect != null)
				return dialect;
		}

		// then from config
		dialect = Config.getConfigValue(
				contextName,
				"db_sqldialect");
		if (dialect != null)
			return dialect;

		// or last possibility: we try if we can resolve from driver
		String driverNameLC = ValueManager.toLowerCaseId(Config.getConfigValue("db_driver"));
		if (driverNameLC != null) {
			if (driverNameLC.contains("sqlserver"))
				dialect = "mssql";
			else if (driverNameLC.contains("oracle"))
				dialect = "oracle";
			else if (driverNameLC.contains("maria"))
				dialect = "mysql";
			else if (driverNameLC.contains("mysql"))
				dialect = "mysql";
			else if (driverNameLC.contains("hsql"))
				dialect = "hsqldb";
		}

		if (dialect != null)
			return dialect;

		// last: fallback
		return "postgres";
	}

}
