package org.daltenia.jsfserver.managedbean;

// Stands in for the outside UI framework: the class loader of the application code. There is no hot deploy
// here: it is the context class loader of the thread, else the loader of this class.

public class HotDeployManager {

	public static ClassLoader currentClassLoader() {
		ClassLoader result = Thread.currentThread().getContextClassLoader();
		return result != null ? result : HotDeployManager.class.getClassLoader();
	}

}
