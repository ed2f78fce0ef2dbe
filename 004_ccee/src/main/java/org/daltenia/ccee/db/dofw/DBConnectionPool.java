package org.daltenia.ccee.db.dofw;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;

/**
 * The connection pool can be used to avoid creating too many connections in the
 * DBDispatcher. If a connection is used by a DBAction and such DBAction is left
 * the connection will be left back to the connection pool
 * 
 */
public class DBConnectionPool implements ICCEEConstants {

	static IDBConnectionPoolConnectionChecker s_connectionChecker = new DBConnectionPoolDefaultConnectionChecker();

	/**
	 * initializes a specific connection checker
	 */
	static public void initConnectionChecker(IDBConnectionPoolConnectionChecker connectionChecker) {
		// Passing null restores the default checker.
		s_connectionChecker = connectionChecker;
		if (s_connectionChecker == null)
			s_connectionChecker = new DBConnectionPoolDefaultConnectionChecker();
	}

	static IDBConnectionPoolAccessKeyBuilder s_accessKeyBuilder = new DBConnectionPoolDefaultAccessKeyBuilder();

	/**
	 * initializes a specific access key builder
	 */
	static public void initAccessKeyBuilder(IDBConnectionPoolAccessKeyBuilder accessKeyBuilder) {
		// Passing null restores the default key builder.
		s_accessKeyBuilder = accessKeyBuilder;
		if (s_accessKeyBuilder == null)
			s_accessKeyBuilder = new DBConnectionPoolDefaultAccessKeyBuilder();
	}

	private static final Object SYNCHER = new Object();

	static Hashtable<String, List<Connection>> s_contextPools = new Hashtable<String, List<Connection>>();

	public static void addToPool(String contextName, Connection conn) {
		try { // empty the connection
			// Rolling back discards uncommitted work before the connection is reused; if the
			// rollback fails the connection is pooled anyway.
			conn.rollback();
		} catch (Throwable t) {
		}
		synchronized (SYNCHER) {
			// The key comes from the access key builder; with the default one, pools are kept per
			// tenant and context.
			String key = buildPoolAccessKey(contextName);
			List<Connection> conns = s_contextPools.get(key);
			if (conns == null)
				conns = new ArrayList<Connection>();
			s_contextPools.put(key, conns);
			conns.add(conn);
			AppLog.L.info("DBConnectionPool, " + contextName + ", number of pooled connections: " + conns.size());
		}
	}

	public static Connection pickFromPool(String contextName) {
		Connection result = null;
		boolean connectionCheckResult;
		synchronized (SYNCHER) {
			String key = buildPoolAccessKey(contextName);
			List<Connection> conns = s_contextPools.get(key);
			if (conns == null)
				return null;
			if (conns.size() == 0)
				return null;
			// The oldest pooled connection is handed out first.
			result = conns.get(0);
			conns.remove(0);
			connectionCheckResult = false;
		}
		// The check runs outside the lock so a slow check does not block other pool users.
		try {
			connectionCheckResult = s_connectionChecker.checkConnection(result);
		} catch (Throwable t) {
			connectionCheckResult = false;
		}
		if (!connectionCheckResult) { // check is negative - pick a new one
									// instead
			try {
				result.close();
			} catch (Throwable t) {
			}
			result = pickFromPool(contextName);
		}
		return result;
	}

	public static void closeAllConnections() {
		synchronized (SYNCHER) {
			// Closes connections of all tenants and contexts; close errors are ignored so every
			// connection gets its turn.
			for (String key : s_contextPools.keySet()) {
				List<Connection> conns = s_contextPools.get(key);
				if (conns != null) {
					for (Connection conn : conns) {
						try {
							conn.close();
						} catch (Throwable t) {
						}
					}
					conns.clear();
				}
			}
			s_contextPools.clear();
		}
	}

	private static String buildPoolAccessKey(String contextName) {
		return s_accessKeyBuilder.buildAccessKey(contextName);
	}
}
