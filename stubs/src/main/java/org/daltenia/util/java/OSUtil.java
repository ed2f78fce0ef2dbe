package org.daltenia.util.java;

// Stands in for the outside UI framework: operating system checks.

public class OSUtil {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

}
