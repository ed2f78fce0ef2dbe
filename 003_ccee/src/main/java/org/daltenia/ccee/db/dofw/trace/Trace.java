/*
 * Lazily creates and hands out the ITrace implementation named by the configuration value
 * "db_traceclassname", loaded through the hot-deploy class loader. The instance and its
 * initialized flag are static state shared by all callers. A hot-deploy listener clears both, so
 * the next instance() call builds a fresh object from the new class loader.
 */
package org.daltenia.ccee.db.dofw.trace;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;

/**
 * Provides the configured DB trace implementation
 */
public class Trace implements ICCEEConstants
{
    private static final Object SYNCHER = new Object();

    private static boolean s_initialized = false;

    private static ITrace s_instance = null;

    static
    {
        // Registered once when the class loads; an instance created from the old class loader must
        // not outlive a class loader update, so both fields are reset.
        HotDeployNotifier.addListener(new DefaultHotDeployListener()
        {

            @Override
            public void onClassLoaderUpdateFinished(ClassLoader newClassLoader)
            {
                s_initialized = false;
                s_instance = null;
            }

        });
    }

    public static ITrace instance()
    {
        if (!s_initialized)
        {
            synchronized (SYNCHER)
            {
                // Checked again under the lock so that threads that waited behind the first
                // initializer do not create a second instance.
                if (!s_initialized)
                {
                    String className = Config.getConfigValue("db_traceclassname");
                    AppLog.L.log(LL_INF, "Initializing trace management, className: " + className);
                    // Without a configured class name the flag stays false and null is returned,
                    // so every later call reads the configuration again.
                    if (className != null)
                    {
                        try
                        {
                            Class c = Class.forName(className, true, HotDeployManager.currentClassLoader());
                            AppLog.L.log(LL_INF, "Class of trace implementation is available: " + className);
                            // newInstance needs an accessible no-argument constructor; any failure
                            // in loading, instantiating or casting becomes an Error naming the
                            // class.
                            s_instance = (ITrace) c.newInstance();
                            s_initialized = true;
                        }
                        catch (Throwable t)
                        {
                            throw new Error("Could not create instance of DB-trace implementation: " + className,
                                    t);
                        }
                    }
                }
            }
        }
        return s_instance;
    }

}
