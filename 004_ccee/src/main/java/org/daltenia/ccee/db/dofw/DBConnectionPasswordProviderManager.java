/*
 * Finds the password provider for a data context, named by the config value
 * "db_connectionpasswordproviderclassname", and caches one instance per context. The class is
 * loaded through the current class loader and instantiated with newInstance. The instance is kept
 * in a static map that is guarded by SYNCHER. A hot-deploy listener, registered in the static
 * block, empties that map on a class loader update, so the next lookup loads the class from the
 * new loader.
 */
package org.daltenia.ccee.db.dofw;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.IDBConnectionPasswordProvider;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;

public class DBConnectionPasswordProviderManager implements ICCEEConstants {

    /**
     * listener cleaning the password provider cache on class loader update
     */
    static {
        HotDeployNotifier.addListener(new DefaultHotDeployListener() {

            @Override
            public void onClassLoaderUpdate(
                    ClassLoader newClassLoader) {
                synchronized (SYNCHER) {
                    s_passwordProviders.clear();
                }
            }

        });
    }

    static final Object SYNCHER = new Object();

    static final Map<String, IDBConnectionPasswordProvider> s_passwordProviders = new HashMap<String, IDBConnectionPasswordProvider>();

    public static IDBConnectionPasswordProvider findDBConnectionPasswordProvider(
            String contextName) {
        // The config is read on every call, before the cache is consulted. A missing or empty
        // class name therefore returns null even if a provider was cached earlier for this
        // context.
        String className = Config.getConfigValue(contextName, "db_connectionpasswordproviderclassname");
        if (className == null || className.length() == 0)
            return null;
        try {
            IDBConnectionPasswordProvider provider = null;
            // The first lookup takes the lock only briefly. On a miss the lock is taken again and
            // the map is checked once more, so threads racing on the same miss create a single
            // instance.
            synchronized (SYNCHER) {
                provider = s_passwordProviders.get(contextName);
            }
            if (provider == null) {
                synchronized (SYNCHER) {
                    provider = s_passwordProviders.get(contextName);
                    if (provider == null) {
                        // The class is initialized on loading, and newInstance needs an accessible
                        // no-argument constructor.
                        Class providerClass = Class.forName(className, true, ClassLoaderBridge
                                .findCurrentClassLoader());
                        provider = (IDBConnectionPasswordProvider) providerClass.newInstance();
                        s_passwordProviders.put(contextName, provider);
                    }
                }
            }
            return provider;
        } catch (Throwable t) {
            AppLog.L.log(LL_ERR, "Problem accesing connection password provider " + className, t);
            throw new Error(t);
        }
    }
}
