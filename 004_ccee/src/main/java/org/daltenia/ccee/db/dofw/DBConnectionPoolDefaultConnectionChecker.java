/*
 * Treats a pooled connection as usable when reading the database product name from its metadata
 * succeeds. Any throwable is logged at info level and reported as false.
 */
package org.daltenia.ccee.db.dofw;

import java.sql.Connection;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;

/**
 * The default checker will check via get metadata call.
 * 
 */
public class DBConnectionPoolDefaultConnectionChecker implements IDBConnectionPoolConnectionChecker {

	@Override
	public boolean checkConnection(Connection connection) {
		try {
			connection.getMetaData().getDatabaseProductName();
			return true;
		} catch (Throwable t) {
			AppLog.L.log(ICCEEConstants.LL_INF, "Problem when checking connection for pool: " + t.toString());
			return false;
		}
	}

}
