package org.daltenia.jsfserver.managedbean;

// Stands in for the outside UI framework: keeps the hot deploy listeners. Without hot deploy no class loader
// swap happens, so they are never called.

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HotDeployNotifier {

	static final List<DefaultHotDeployListener> s_listeners = new CopyOnWriteArrayList<DefaultHotDeployListener>();

	public static void addListener(DefaultHotDeployListener listener) {
		s_listeners.add(listener);
	}

}
