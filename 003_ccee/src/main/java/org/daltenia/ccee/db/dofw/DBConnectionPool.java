package org.daltenia.ccee.db.dofw;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;

/**
 * Connection Pool used for all persisted object requests within scope of one
 * context.
 */
public class DBConnectionPool implements ICCEEConstants {
	private static final Object SYNCHER = new Object();

	static Hashtable<String, List<Connection>> s_contextPools = new Hashtable<String, List<Connection>>();

	public static void addToPool(
			String contextName,
			Connection conn) {
		// rollback the pending transaction (if any)
		try {
			// Undo any open transaction so the next user of this connection starts clean. A
			// rollback failure is ignored; a broken connection is caught later by the validity
			// check in pickFromPool.
			conn.rollback();
		} catch (Throwable t) {
		}
		synchronized (SYNCHER) {
			String key = buildPoolKey(contextName);
			List<Connection> conns = s_contextPools.get(key);
			if (conns == null)
				conns = new ArrayList<Connection>();
			s_contextPools.put(
					key,
					conns);
			// add fifo
			conns.add(conn);
		}
	}

	public static Connection pickFromPool(String contextName) {
		Connection result = null;
		synchronized (SYNCHER) {
			String key = buildPoolKey(contextName);
			List<Connection> conns = s_contextPools.get(key);
			if (conns == null)
				return null;
			if (conns.size() == 0)
				return null;
			// read first entry
			result = conns.get(0);
			// remove from list
			conns.remove(0);
		}
		// check for still valid
		try {
			// A cheap round trip tests the connection. An unusable one is dropped, not returned to
			// the pool. The next one is then tried recursively until one works or the pool is
			// empty, which gives null.
			result.getMetaData().getDatabaseProductName();
		} catch (Throwable t) {
			// connection is not usable: try the next one from the pool
			AppLog.L.log(
					LL_INF,
					"Connection from pool not usable anymore: " + t.toString());
			try {
				result.close();
			} catch (Throwable t2) {
			}
			result = pickFromPool(contextName);
		}
		return result;
	}

	/**
	 * Pools are kept apart per tenant, e.g. tenant "t1" and context "app" give the key "t1/app",
	 * so contexts never share connections across tenants.
	 */
	private static String buildPoolKey(String contextName) {
		return TenantAccessMgr.getCurrentTenant() + "/" + contextName;
	}
}
