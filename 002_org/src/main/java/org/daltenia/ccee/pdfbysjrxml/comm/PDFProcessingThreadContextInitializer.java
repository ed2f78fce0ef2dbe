/*
 * Holds a replaceable singleton that prepares the current request thread for document generation
 * without an HTTP session. Calling initialize swaps the instance, so a subclass can change how
 * tenant and user are bound.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import org.daltenia.jsfserver.session.UsageWithoutSessionContext;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.jsfserver.util.useraccess.DefaultUserAccess;
import org.daltenia.util.valuemgmt.ValueManager;

public class PDFProcessingThreadContextInitializer {

	static PDFProcessingThreadContextInitializer s_instance = new PDFProcessingThreadContextInitializer ();
	
	public static void initialize (PDFProcessingThreadContextInitializer instance)
	{
		s_instance = instance;
	}
	
	public static PDFProcessingThreadContextInitializer instance ()
	{
		return s_instance;
	}
	
	public void initializeThreadContext (String tenant, String user)
	{
		// The thread is switched to session-less use first. Tenant and user are then bound only
		// when they are non-empty, so either one can be left out.
		UsageWithoutSessionContext.initCurrentThreadWithoutSessionContext ();
		if (!ValueManager.isEmpty (tenant))
		{
			DefaultTenantAccess.associateTenantWithCurrentThread (tenant);
		}
		if (!ValueManager.isEmpty (user))
		{
			DefaultUserAccess.associateUserWithCurrentThread (user);
		}
	}
}
