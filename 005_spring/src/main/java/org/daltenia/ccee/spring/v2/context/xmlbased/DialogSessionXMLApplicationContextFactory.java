/*
 * Finds the XML-based context of a dialog session, or stores it on first use. This factory does
 * not construct the context with new. On a session miss it fetches the bean named
 * DialogSessionApplicationContext from the root context and caches it in the session, so the root
 * configuration must define that bean. The no-argument variant works on the current dialog session
 * from HttpSessionAccess.
 */
package org.daltenia.ccee.spring.v2.context.xmlbased;

import org.daltenia.ccee.spring.v2.context.util.DialogSessionApplicationContextFactoryBase;
import org.daltenia.ccee.spring.v2.context.util.SpringApplicationContextFinder;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.ISessionAbstraction;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;

public class DialogSessionXMLApplicationContextFactory extends DialogSessionApplicationContextFactoryBase {

	public static final String SPRINGNAME_INAPPLICATIONCONTEXT = "DialogSessionApplicationContext";
	
	/**
	 * call this to get the singleton if not existing!
	 */
	public AbstractApplicationContext findCreateInstance() {
		ISessionAbstraction dialogSession = HttpSessionAccess.getCurrentDialogSession();
		return findCreateInstance(dialogSession);
	}

	public AbstractApplicationContext findCreateInstance(ISessionAbstraction dialogSession) {
		AbstractApplicationContext result = readApplicationContextFromDialogSession(dialogSession);
		if (result == null) {
			ApplicationContext springApplicationContext = SpringApplicationContextFinder.getContext();
			if ( springApplicationContext == null ) {
				throw new Error("Could not find Spring Application Context");
			}
			// getBean throws for an unknown name rather than returning null. The cast fails if
			// that bean is not an AbstractApplicationContext.
			result = (AbstractApplicationContext) springApplicationContext.getBean(SPRINGNAME_INAPPLICATIONCONTEXT);
			if ( result == null ) {
				throw new Error("Could not find DialogSessionXMLApplicationContext");
			}
			registerContextInDialogSession(dialogSession, result);
		}
		return result;
	}

	
}
