/*
 * Sets up console output for the application logger, adds a handler that records messages, logs
 * one line at LL_INF, and checks that the handler saw it and that a ConsoleHandler is attached.
 */
package org.daltenia.ccee.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

public class AppLogTest
{
	@Test
	public void linesReachTheConsoleHandler()
	{
		AppLog.initSystemOut();
		List<String> seen = new ArrayList<>();
		Handler recorder = new Handler()
		{
			public void publish(LogRecord r) { seen.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		AppLog.L.addHandler(recorder);
		try
		{
			AppLog.L.log(AppLog.LL_INF, "AppLog test line");
		}
		finally
		{
			// Removed in finally, so the recorder does not stay on the shared logger for other
			// tests.
			AppLog.L.removeHandler(recorder);
		}
		assertTrue(seen.contains("AppLog test line"));
		assertTrue(Arrays.stream(AppLog.L.getHandlers()).anyMatch(h -> h instanceof ConsoleHandler));
	}
}
