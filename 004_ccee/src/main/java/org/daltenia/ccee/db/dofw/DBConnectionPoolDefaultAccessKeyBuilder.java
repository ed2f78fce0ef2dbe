package org.daltenia.ccee.db.dofw;

import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;

/**
 * The default access key for the access on the connection pool is the tenant
 * name + context name.
 * 
 */
public class DBConnectionPoolDefaultAccessKeyBuilder implements IDBConnectionPoolAccessKeyBuilder {

	@Override
	public String buildAccessKey(String contextName) {
		// E.g. tenant "t1" and context "CCEE_DEFAULTCONTEXT" give "t1/CCEE_DEFAULTCONTEXT"; a null
		// tenant gives "null/...".
		return TenantAccessMgr.getCurrentTenant() + "/" + contextName;
	}

}
