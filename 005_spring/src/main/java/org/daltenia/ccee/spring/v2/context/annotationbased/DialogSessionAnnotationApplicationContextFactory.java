/*
 * Returns the annotation-scanned Spring context of a dialog session, building it on first request.
 * The session is checked first, and only when it holds nothing is a
 * DialogSessionAnnotationApplicationContext created under the root context and stored there, so
 * later calls for that session get the same instance.
 */
package org.daltenia.ccee.spring.v2.context.annotationbased;

import org.daltenia.ccee.spring.v2.context.util.DialogSessionApplicationContextFactoryBase;
import org.daltenia.ccee.spring.v2.context.util.SpringApplicationContextFinder;
import org.daltenia.jsfserver.util.ISessionAbstraction;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;

public class DialogSessionAnnotationApplicationContextFactory extends DialogSessionApplicationContextFactoryBase {
	
	/**
	 * call this to get the singleton if not existing!
	 */
	public AbstractApplicationContext findCreateContext(	ISessionAbstraction dialogSession, 
														String[] basePackages) {
		AbstractApplicationContext result = readApplicationContextFromDialogSession(dialogSession);
		if (result == null) {
			// basePackages matter only on this creating path; when the session already holds a
			// context, it is returned unchanged whatever packages are passed.
			ApplicationContext springApplicationContext = SpringApplicationContextFinder.getContext();
			result = new DialogSessionAnnotationApplicationContext(springApplicationContext, basePackages);
			registerContextInDialogSession(dialogSession, result);
		}
		return result;		
		
	}
	
}
