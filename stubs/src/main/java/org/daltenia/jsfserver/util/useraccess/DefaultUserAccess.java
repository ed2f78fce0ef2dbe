package org.daltenia.jsfserver.util.useraccess;

// Stands in for the outside UI framework: sets the user of the current thread.

public class DefaultUserAccess {

	static final InheritableThreadLocal<String> s_user = new InheritableThreadLocal<String>();

	public static void associateUserWithCurrentThread(String user) {
		s_user.set(user);
	}

}
