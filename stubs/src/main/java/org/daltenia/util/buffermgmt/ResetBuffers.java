package org.daltenia.util.buffermgmt;

// Stands in for the outside UI framework: buffers reset on a class loader swap. Without hot deploy no swap
// happens, so the listeners are kept and never called.

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResetBuffers {

	static final List<IResetBuffer> s_listenersClassSwap = new CopyOnWriteArrayList<IResetBuffer>();

	public static void addListenerClassSwap(IResetBuffer listener) {
		s_listenersClassSwap.add(listener);
	}

}
