/*
 * Returns the Spring context of a dialog session, creating it on first access and caching it as a
 * session attribute. On the first call it looks up the web application context and asks it for the
 * bean named DialogSessionApplicationContext, which DefaultWebApplicationContextConfiguration
 * declares with prototype scope. It stores the result under the factory's class name. Later calls
 * in the same session return the stored object.
 */
package org.daltenia.ccee.spring.context;

import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.ISessionAbstraction;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Class accesses to the global spring application context and creates from
 * there a session specific context (if not created before).
 */
public class DialogSessionApplicationContextFactory {

	public final static String SPRINGNAME_INWEBAPPLICATIONCONTEXT = "DialogSessionApplicationContext";
	
	/**
	 * The fully qualified class name keeps this attribute key apart from other session attributes.
	 */
	static final String SESSIONKEY = DialogSessionApplicationContextFactory.class.getName();

	public static AbstractApplicationContext instance() {
		ISessionAbstraction dialogSession = HttpSessionAccess.getCurrentDialogSession();
		return instance(dialogSession);
	}

	public static AbstractApplicationContext instance(ISessionAbstraction dialogSession) {
		// This is null on the first call for the session, which triggers the lookup below.
		AbstractApplicationContext result = (AbstractApplicationContext) dialogSession.getAttribute(SESSIONKEY);
		if (result == null) {
			ApplicationContext springApplicationContext = findSpringApplicationContext();
			if (springApplicationContext == null)
				throw new Error("Could not find Spring Application Context");
			// When no bean has this name, Spring's getBean throws rather than returning null.
			result = (AbstractApplicationContext) springApplicationContext.getBean(SPRINGNAME_INWEBAPPLICATIONCONTEXT);
			if (result == null)
				throw new Error("Could not find DialogSessionApplicationContext");
			// Once stored, the context is reused, so the web context is asked for a new one only
			// while the attribute is absent.
			registerContextInDialogSession(dialogSession, result);
		}
		return result;
	}

	private static ApplicationContext findSpringApplicationContext() {
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
		return wac;
	}

	private static void registerContextInDialogSession(ISessionAbstraction dialogSession, AbstractApplicationContext applicationContext) {
		dialogSession.setAttribute(SESSIONKEY, applicationContext);
	}

}
