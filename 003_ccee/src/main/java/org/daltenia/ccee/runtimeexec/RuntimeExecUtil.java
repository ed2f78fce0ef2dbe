package org.daltenia.ccee.runtimeexec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.java.OSUtil;

/**
 * Utility for execution of scripts.
 * 
 */

public class RuntimeExecUtil {

	/**
	 * Runs the command array as given, with no shell wrapping, in runtimeDirectory. It blocks
	 * until the process ends and both output streams are drained. Any failure, including the null
	 * checks below, is rethrown as an Error that wraps the cause.
	 */
	public static void exec(String[] fileNamesAndParameters, String[] envParameters, String runtimeDirectory, IConsoleListener consoleListener) {
		try {
			if (fileNamesAndParameters == null)
				throw new Error("fileNamesAndParameters not passed");
			if (runtimeDirectory == null)
				throw new Error("runtimeDirectory not passed");
			File fileDir = new File(runtimeDirectory);
			Process p = Runtime.getRuntime().exec(fileNamesAndParameters, envParameters, fileDir);
			delegateProcessOutputToConsoleListener(p, consoleListener);
		} catch (Throwable t) {
			throw new Error("Problems when executing script: " + Arrays.toString(fileNamesAndParameters) + ", " + runtimeDirectory, t);
		}
	}

	/**
	 * execute a script file. This method will consume the console output and
	 * deliver it to consoleListener.
	 * 
	 * Content of fileNamesAndParameters array: First parameter is file name of
	 * script Optionally the following are parameters for the script
	 */
	public static void execScript(String[] fileNamesAndParameters, String[] envParameters, String runtimeDirectory, IConsoleListener consoleListener) {
		try {
			if (fileNamesAndParameters == null)
				throw new Error("fileNamesAnbParameters not passed");
			if (runtimeDirectory == null)
				throw new Error("runtimeDirectory not passed");
			String[] updatedFNAPs;
			// On Windows the script is started through "cmd /c call", so {"run.bat","-x"} becomes
			// {"cmd","/c","call","run.bat","-x"}. Elsewhere the array is passed unchanged, so the
			// script must be directly executable.
			if (OSUtil.isWindows()) {
				updatedFNAPs = new String[fileNamesAndParameters.length + 3];
				updatedFNAPs[0] = "cmd";
				updatedFNAPs[1] = "/c";
				updatedFNAPs[2] = "call";
				for (int i = 0; i < fileNamesAndParameters.length; i++) {
					updatedFNAPs[i + 3] = fileNamesAndParameters[i];
				}
			} else {
				updatedFNAPs = fileNamesAndParameters;
			}
			File fileDir = new File(runtimeDirectory);
			Process p = Runtime.getRuntime().exec(updatedFNAPs, envParameters, fileDir);
			delegateProcessOutputToConsoleListener(p, consoleListener);
		} catch (Throwable t) {
			throw new Error("Problems when executing script: " + Arrays.toString(fileNamesAndParameters) + ", " + runtimeDirectory, t);
		}
	}

	/**
	 * Stdout and stderr are read at the same time on separate threads. The listener creates the
	 * threads, but this method starts them and joins them. consoleListener must not be null.
	 */
	private static void delegateProcessOutputToConsoleListener(Process p, IConsoleListener consoleListener) throws InterruptedException {
		// perform the listener delegation in a thread
		final IConsoleListener fconsoleListener = consoleListener;
		// get the two input streams for standard and error output
		InputStream[] iss = { p.getInputStream(), p.getErrorStream() };
		// create a thread for each input stream - they will handover all
		// console lines to the given listener
		// --> they may be blocked (depending on internal pipe buffer size, see
		// Process JavaDoc)
		Thread[] threads = new Thread[iss.length];
		int counter = 0;
		for (final InputStream is : iss) {
			Runnable r;
			r = new Runnable() {
				public void run() {
					try {
						try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
							String line;
							while ((line = reader.readLine()) != null) {
								fconsoleListener.reactOnConsoleLine(line);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			threads[counter] = consoleListener.createConsoleListenerThread(r);
			counter++;
		}
		// The readers are started before waitFor because a process that writes more than the pipe
		// buffer holds would block while nobody reads.
		for (Thread t : threads)
			t.start();
		int exitCode = p.waitFor();

		AppLog.L.log(AppLog.LL_INF, "Process exited with code: " + exitCode);

		// wait for consumption of all output of process (normally, Thread would
		// already be finished now)
		for (Thread t : threads)
			t.join();
	}

	/**
	 * Lines from stdout and stderr arrive on two threads, so reactOnConsoleLine may be called
	 * concurrently. createConsoleListenerThread must return a thread that is not yet started and
	 * that runs the given Runnable.
	 */
	public static interface IConsoleListener {
		public void reactOnConsoleLine(String line);

		public Thread createConsoleListenerThread(Runnable runnable);
	}

}
