package org.daltenia.jsfserver.util.useraccess;

// Stands in for the outside UI framework: the tenant of the current thread; "default" when none is set.

public class TenantAccessMgr {

	public static final String DEFAULT_TENANT = "default";

	public static String getCurrentTenant() {
		String result = DefaultTenantAccess.s_tenant.get();
		return result == null ? DEFAULT_TENANT : result;
	}

}
