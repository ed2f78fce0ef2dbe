/*
 * Classpath XML Spring context per dialog session. Construction sets the web application context
 * as parent and sets the current class loader. Nothing is loaded until setConfigLocation names the
 * single XML location and refreshes.
 */
package org.daltenia.ccee.spring.context;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Application context that is created for a dialog session.
 * <p>
 * It is initialized with the web application context as parent.
 */
public class DialogSessionXMLApplicationContext extends ClassPathXmlApplicationContext implements ICCEEConstants {

	String m_configLocation;

	public DialogSessionXMLApplicationContext() throws BeansException {

		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
		setParent(wac);
		setClassLoader(ClassLoaderBridge.findCurrentClassLoader());
		
		AppLog.L.log(LL_INF, "Creating Spring DialogSessionXMLApplicationContext.");
	}

	public String getConfigLocation() {
		return m_configLocation;
	}

	public void setConfigLocation(String configLocation) {
		m_configLocation = configLocation;
		// This replaces any earlier locations with just this one. refresh must follow, because it
		// is what reads and instantiates the bean definitions.
		setConfigLocations(new String[] { configLocation });
		refresh();
		
	}
}
