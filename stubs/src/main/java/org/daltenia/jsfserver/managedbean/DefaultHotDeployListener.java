package org.daltenia.jsfserver.managedbean;

// Stands in for the outside UI framework: listener told when the application class loader is swapped.

public class DefaultHotDeployListener {

	public void onClassLoaderUpdate(ClassLoader classLoader) {
	}

	public void onClassLoaderUpdateFinished(ClassLoader classLoader) {
	}

}
