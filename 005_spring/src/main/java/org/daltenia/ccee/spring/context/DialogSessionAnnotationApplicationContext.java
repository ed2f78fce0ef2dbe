/*
 * Annotation-based Spring context created per dialog session. The constructor takes the servlet's
 * web application context as parent and sets the current class loader. setBasePackages then scans
 * the packages and refreshes the context. Construction needs a servlet context that
 * HttpSessionAccess can reach.
 */
package org.daltenia.ccee.spring.context;

import java.util.Arrays;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Application context that is created for a dialog session.
 * <p>
 * It is initialized with the web application context as parent.
 */
public class DialogSessionAnnotationApplicationContext extends AnnotationConfigApplicationContext implements ICCEEConstants {

	String[] m_basePackages;

	public DialogSessionAnnotationApplicationContext() {
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
		// With this parent, beans defined here can be wired with beans of the web application
		// context.
		setParent(wac);
		AppLog.L.log(LL_INF, "Creating Spring DialogSessionAnnotationApplicationContext.");
		setClassLoader(ClassLoaderBridge.findCurrentClassLoader());
	}

	public void setBasePackages(String[] basePackages) {
		m_basePackages = basePackages;
		if (basePackages == null)
			return;
		if (basePackages.length == 0)
			return;
		// Any scan or refresh failure is logged along with the package list. It is then rethrown
		// as an Error that does not carry the original cause.
		try {
			scan(basePackages);
			refresh();
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Problem when setting base packages: " + Arrays.toString(basePackages), t);
			throw new Error("Problem when setting base packages: " + Arrays.toString(basePackages));
		}
	}

	public String[] getBasePackages() {
		return m_basePackages;
	}

}
