package org.daltenia.jsfserver.elements;

// Stands in for the outside UI framework: hands the dialog session of a UI thread to threads it starts.

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.ISessionAbstraction;

public class ThreadData {

	static final Map<Thread, ISessionAbstraction> s_extThreadSessions = Collections.synchronizedMap(new WeakHashMap<Thread, ISessionAbstraction>());

	/**
	 * The external thread sees the dialog session of the calling thread.
	 */
	public static void injectExtThread(Thread extThread) {
		s_extThreadSessions.put(extThread, HttpSessionAccess.getCurrentDialogSession());
	}

	public static ISessionAbstraction findDialogSessionOfExtThread(Thread thread) {
		return s_extThreadSessions.get(thread);
	}

}
