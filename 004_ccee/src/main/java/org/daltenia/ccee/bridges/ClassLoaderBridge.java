package org.daltenia.ccee.bridges;

import java.lang.reflect.Method;

/**
 * Resolves the class loader in this order: the explicitly set loader, then the HotDeployManager's
 * current loader, then the loader of this class.
 */
public class ClassLoaderBridge {

	final static Object SYNCHER = new Object();

	// class and method for dynamic access to the org.daltenia.jsfserver.managedbean.HotDeployManager
	// - looked up via reflection, so it is only used if it is available
	final static String CLASSNAME_HotDeployManager = "org.daltenia.jsfserver.managedbean.HotDeployManager";
	final static String METHODNAME_HotDeployManager = "currentClassLoader";
	static Boolean s_useHotDeployManager = null;
	static Method s_hotDeployManagerMethod = null;

	// explicit classloader = a classloader that is explicitly configured
	// - takes precedence over the HotDeployManager
	static ClassLoader s_explicitClassLoader = null;

	public static ClassLoader getExplicitClassLoader() {
		return s_explicitClassLoader;
	}

	/**
	 * Setting null restores the HotDeployManager and own-loader fallback.
	 */
	public static void setExplicitClassLoader(ClassLoader explicitClassLoader) {
		s_explicitClassLoader = explicitClassLoader;
	}

	public static ClassLoader findCurrentClassLoader() {
		initialize();
		if (s_explicitClassLoader != null)
			return s_explicitClassLoader;
		if (s_useHotDeployManager != null && s_useHotDeployManager == true) {
			try {
				return (ClassLoader) s_hotDeployManagerMethod.invoke(null);
			} catch (Throwable t) {
				// Once the HotDeployManager was found, a failing call is raised as Error instead
				// of falling back to this class's loader.
				throw new Error("Problem when calling HotDeployManager", t);
			}
		} else
			return ClassLoaderBridge.class.getClassLoader();
	}

	private static void initialize() {
		// The lookup runs once; afterwards the flag stays fixed even if the class becomes loadable
		// later.
		if (s_useHotDeployManager == null) {
			synchronized (SYNCHER) {
				if (s_useHotDeployManager == null) {

					// check if it is possible to find the HotDeployManager
					// - if not, the class loader of this class is used
					try {
						Class c = Class.forName(CLASSNAME_HotDeployManager);
						Method m = c.getMethod(METHODNAME_HotDeployManager);
						if (m != null) {
							s_hotDeployManagerMethod = m;
							s_useHotDeployManager = true;
						} else
							s_useHotDeployManager = false;
					} catch (Throwable t) {
						// A missing class, a missing method or any other failure all lead to the
						// class loader of this class.
						s_useHotDeployManager = false;
					}

				}

			}
		}
	}

}
