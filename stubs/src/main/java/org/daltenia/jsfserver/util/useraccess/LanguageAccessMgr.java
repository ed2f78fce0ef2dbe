package org.daltenia.jsfserver.util.useraccess;

// Stands in for the outside UI framework: the language of the current thread, the JVM's language by default.

import java.util.Locale;

public class LanguageAccessMgr {

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

}
