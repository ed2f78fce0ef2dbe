package org.daltenia.ccee.spring.v2.context.xmlbased;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.spring.v2.context.util.SpringApplicationContextFinder;
import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DialogSessionXMLApplicationContext extends ClassPathXmlApplicationContext implements ICCEEConstants {

	String m_configLocation;
	/**
	 * creates the spring context for dependency injection. Note that this context is based on the
	 * spring context which is parent of the current context.
	 */
	public DialogSessionXMLApplicationContext() throws BeansException {
		AppLog.L.log(LL_INF, "Creating Spring DialogSessionXMLApplicationContext.");
		// The parent is fixed before any refresh; a getContext failure is thrown out of this
		// constructor.
		setParent(SpringApplicationContextFinder.getContext());
		setClassLoader(ClassLoaderBridge.findCurrentClassLoader());
	}

	/**
	 * config location of the XML bean definitions; setting it loads the context from the XML.
	 */
	public String getConfigLocation() {
		return m_configLocation;
	}

	public void setConfigLocation(String configLocation) {
		m_configLocation = configLocation;
		setConfigLocations(new String[] { configLocation });
		// Each call replaces the locations and refreshes again, reloading all bean definitions.
		refresh();
	}
	
}
