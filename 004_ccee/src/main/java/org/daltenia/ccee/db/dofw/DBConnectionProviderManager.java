/*
 * Finds the connection provider for a data context, named by the config value
 * "db_connectionproviderclassname", and caches one instance per context. The class is loaded
 * through the current class loader and instantiated with newInstance. The instance is kept in a
 * static map that is guarded by SYNCHER. A hot-deploy listener, registered in the static block,
 * empties the map on a class loader update, so later lookups instantiate the class again from the
 * new loader.
 */
package org.daltenia.ccee.db.dofw;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.IDBConnectionProvider;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;

public class DBConnectionProviderManager implements ICCEEConstants {

    /**
     * listener cleaning the connection provider cache on class loader update
     */
    static {
        HotDeployNotifier.addListener(new DefaultHotDeployListener() {

            @Override
            public void onClassLoaderUpdate(
                    ClassLoader newClassLoader) {
                synchronized (SYNCHER) {
                    s_connectionProviders.clear();
                }
            }

        });
    }

    static final Object SYNCHER = new Object();

    static final Map<String, IDBConnectionProvider> s_connectionProviders = new HashMap<String, IDBConnectionProvider>();

    /**
     * gets the connection provider for a data base context
     * 
     * @param contextName
     * @return connection provider, null if none is configured
     */
    public static IDBConnectionProvider findDBConnectionProvider(
            String contextName) {
        // The config is read on every call, ahead of the cache. Clearing the class name makes this
        // return null even while an instance for the context is still cached.
        String connectionProviderClassName = Config.getConfigValue(contextName, "db_connectionproviderclassname");
        if (connectionProviderClassName == null || connectionProviderClassName.length() == 0)
            return null;
        try {
            IDBConnectionProvider provider = null;
            // The first check under the lock is only a quick read. On a miss the lock is taken
            // again and the map is re-checked before creating, so concurrent callers share one
            // instance per context.
            synchronized (SYNCHER) {
                provider = s_connectionProviders.get(contextName);
            }
            if (provider == null) {
                synchronized (SYNCHER) {
                    provider = s_connectionProviders.get(contextName);
                    if (provider == null) {
                        // The class is initialized on loading and needs an accessible no-argument
                        // constructor for newInstance.
                        Class providerClass = Class.forName(connectionProviderClassName, true, ClassLoaderBridge
                                .findCurrentClassLoader());
                        provider = (IDBConnectionProvider) providerClass.newInstance();
                        s_connectionProviders.put(contextName, provider);
                    }
                }
            }
            return provider;
        } catch (Throwable t) {
            AppLog.L.log(LL_ERR, "Problem accesing connection provider " + connectionProviderClassName, t);
            throw new Error(t);
        }
    }
}
