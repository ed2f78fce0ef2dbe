package org.daltenia.jsfserver.util.useraccess;

// Stands in for the outside UI framework: sets the tenant of the current thread.

public class DefaultTenantAccess {

	static final InheritableThreadLocal<String> s_tenant = new InheritableThreadLocal<String>();

	public static void associateTenantWithCurrentThread(String tenant) {
		s_tenant.set(tenant);
	}

	public static void clearTenantWithCurrentThread() {
		s_tenant.remove();
	}

}
