package org.daltenia.ccee.spring.v2.context.annotationbased;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.log.AppLog;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class DialogSessionAnnotationApplicationContext extends AnnotationConfigApplicationContext implements ICCEEConstants {

	/**
	 * creates the spring context for dependency injection. Note that this context is based on the
	 * spring context which is parent of the current context (the usual root spring context!)
	 */
	public DialogSessionAnnotationApplicationContext(ApplicationContext parent, String[] basePackages) {
		AppLog.L.log(LL_INF, "Creating Spring DialogSessionAnnotationApplicationContext.");
		// The parent and class loader are set before scan and refresh, which read them when
		// building the bean factory.
		setParent(parent);
		setClassLoader(ClassLoaderBridge.findCurrentClassLoader());
		// With null or empty basePackages nothing is scanned, but refresh still runs, so the
		// context then exposes only the parent's beans.
		if(basePackages != null && basePackages.length > 0)
			scan(basePackages);
		refresh();
	}
	
}
