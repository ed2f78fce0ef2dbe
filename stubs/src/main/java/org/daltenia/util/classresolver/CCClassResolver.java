package org.daltenia.util.classresolver;

// Stands in for the outside UI framework: resolves class names through the current class loader.

import org.daltenia.jsfserver.managedbean.HotDeployManager;

public class CCClassResolver {

	@SuppressWarnings("rawtypes")
	public static Class resolveClass(String className, ENUMCallerType callerType) {
		try {
			return Class.forName(className, true, HotDeployManager.currentClassLoader());
		} catch (ClassNotFoundException e) {
			throw new Error("Class not found: " + className, e);
		}
	}

}
