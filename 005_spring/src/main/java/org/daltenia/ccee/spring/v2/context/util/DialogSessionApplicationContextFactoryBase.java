/*
 * Shared session storage for the context factories. Each dialog session holds one context, stored
 * as an attribute under a single key, this class's fully qualified name. The annotation and XML
 * factories both inherit that key, so they read and write the same slot.
 */
package org.daltenia.ccee.spring.v2.context.util;

import org.daltenia.jsfserver.util.ISessionAbstraction;
import org.springframework.context.support.AbstractApplicationContext;

public class DialogSessionApplicationContextFactoryBase {
	
	static final String SESSIONKEY = DialogSessionApplicationContextFactoryBase.class.getName();
	
	protected boolean checkIfAbstractApplicationContextIsRegistered(ISessionAbstraction dialogSession) {
		AbstractApplicationContext result = readApplicationContextFromDialogSession(dialogSession);
		if (result == null)
			return false;
		return true;
	}
	
	protected AbstractApplicationContext readApplicationContextFromDialogSession(ISessionAbstraction dialogSession) {
		// A missing attribute yields null; any other object stored under this key makes the cast
		// throw ClassCastException.
		AbstractApplicationContext result = (AbstractApplicationContext)dialogSession.getAttribute(SESSIONKEY);
		return result;
	}
	
	protected void registerContextInDialogSession(ISessionAbstraction dialogSession, AbstractApplicationContext applicationContext) {
		dialogSession.setAttribute(SESSIONKEY, applicationContext);
	}
	
}
