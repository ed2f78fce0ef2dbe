/*
 * Turns a per-context configuration entry into a connection provider: the class name is read from
 * Config under db_connectionproviderclassname, loaded and initialized through the hot-deploy class
 * loader, and instantiated anew on every call.
 */
package org.daltenia.ccee.db.dofw;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.IDBConnectionProvider;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.HotDeployManager;

public class DBConnectionProviderManager implements ICCEEConstants {
	/**
	 * Find db connection provider for this context
	 * 
	 * @param contextName
	 * @return the provider or null if none is configured
	 */
	public static IDBConnectionProvider findDBConnectionProvider(String contextName) {
		String connectionProviderClassName = Config.getConfigValue(
				contextName,
				"db_connectionproviderclassname");
		// A missing or empty entry is the only case that yields null; every loading or
		// instantiation failure below is logged and rethrown as an Error.
		if (connectionProviderClassName == null || connectionProviderClassName.length() == 0)
			return null;
		try {
			Class providerClass = Class.forName(
					connectionProviderClassName,
					true,
					HotDeployManager.currentClassLoader());
			IDBConnectionProvider provider = (IDBConnectionProvider) providerClass.newInstance();
			return provider;
		} catch (Throwable t) {
			AppLog.L.log(
					LL_ERR,
					"Problem accesing connection provider " + connectionProviderClassName,
					t);
			throw new Error(
					t);
		}
	}
}
