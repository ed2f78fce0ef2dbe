/*
 * Locates the root Spring application context by two routes. If Spring creates this class as a
 * bean, the constructor publishes the instance statically and Spring then injects the context
 * through the ApplicationContextAware callback. getContext uses that context once both steps have
 * happened. Otherwise it falls back to the WebApplicationContext registered in the servlet
 * context, and if that also fails it throws ErrorNoApplicationContextRegistered naming both
 * causes.
 */
package org.daltenia.ccee.spring.v2.context.util;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringApplicationContextFinder implements ApplicationContextAware, ICCEEConstants{

	static SpringApplicationContextFinder s_instance;
	
	public static void initInstance(SpringApplicationContextFinder instance)
	{
		s_instance = instance;
	}
	
	public static ApplicationContext getContext()
	{
		try
		{
			// Throwing here sends two cases into the same fallback below: no instance at all, and
			// an instance whose context has not been injected yet.
			if ( s_instance == null || s_instance.m_springApplicationContext == null ) {
				throw new Exception("No instance s_instance available.");
			}
			return s_instance.getApplicationContext();
		}
		catch ( Throwable t )
		{
			try
			{
				// getRequiredWebApplicationContext throws rather than returning null when none is
				// registered, so getContext never returns null.
				WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(HttpSessionAccess.getServletContext());
				return wac;
			}
			catch ( Throwable tt )
			{
				throw new ErrorNoApplicationContextRegistered("Application context not available. ...used two strategies to search:\n"
						+ "1. Class SpringApplicationContextFinder is not view-able for Spring scan.\n"
						+ "   You might add by e.g. placing @Import(SpringApplicationContextFinder.class) into your configuration class.\n"
						+ "   Exception from Spring is: " + t.toString() + "\n"
						+ "2. WebApplicationContext did not contain context. Add Spring listener ContextLoaderListener into your web.xml.\n"
						+ "   Exception from Spring is: " + tt.toString());
			}
		}
	}
    
    ApplicationContext m_springApplicationContext;
    
    public SpringApplicationContextFinder()
    {
    	// Each new instance overwrites the static slot, so the most recently constructed finder is
    	// the one consulted.
    	s_instance = this;
		AppLog.L.log(LL_INF, "Instance of SpringApplicationContextFinder created" );
    }

	public void setApplicationContext(ApplicationContext ac) throws BeansException {
		m_springApplicationContext = ac;
		AppLog.L.log(LL_INF, "ApplicationContext injected" );
	}
	
	public ApplicationContext getApplicationContext()
	{
		return m_springApplicationContext;
	}

}
