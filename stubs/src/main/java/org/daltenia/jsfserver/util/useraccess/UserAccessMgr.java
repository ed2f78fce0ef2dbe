package org.daltenia.jsfserver.util.useraccess;

// Stands in for the outside UI framework: the user of the current thread; the system user when none is set.

public class UserAccessMgr {

	public static String getCurrentUser() {
		String result = DefaultUserAccess.s_user.get();
		return result == null ? System.getProperty("user.name") : result;
	}

}
