package org.daltenia.jsfserver.session;

// Stands in for the outside UI framework: prepares a worker thread that runs without a session.

import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;

public class UsageWithoutSessionContext {

	public static void initCurrentThreadWithoutSessionContext() {
		HttpSessionAccess.clearCurrentDialogSession();
		DefaultTenantAccess.clearTenantWithCurrentThread();
	}

}
