package org.daltenia.util.log;

// Stands in for the outside UI framework: the framework's logger (java.util.logging), written to the console.

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CLog {

	public static final Level LL_ERR = Level.SEVERE;
	public static final Level LL_INF = Level.INFO;

	public static final Logger L = Logger.getLogger("org.daltenia");

	static ConsoleHandler s_consoleHandler = null;

	static {
		L.setUseParentHandlers(false);
		addConsoleHandler();
	}

	/**
	 * Writes the log to the console (once).
	 */
	public static synchronized void addConsoleHandler() {
		if (s_consoleHandler != null)
			return;
		s_consoleHandler = new ConsoleHandler();
		s_consoleHandler.setLevel(Level.ALL);
		L.addHandler(s_consoleHandler);
	}

	public static void updateLogLevel(Level level) {
		L.setLevel(level);
		for (Handler h : L.getHandlers())
			h.setLevel(level);
	}

}
