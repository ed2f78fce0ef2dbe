/*
 * Dispatcher info whose bean list adds one entry per bean element found in Spring XML files on the
 * class path to the inherited entries. Each path is read as UTF-8 through this class's class
 * loader and parsed by SpringXmlParser. Each bean class is then loaded without being initialized.
 */
package org.daltenia.ccee.spring.context;

import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.util.file.ClassloaderReader;

public class SpringDispatcherInfo extends DefaultDispatcher.DispatcherInfo implements ICCEEConstants {

	String[] m_xmlPaths = new String[0];

	public SpringDispatcherInfo(Class dispatcherClass, String... springXmlPaths) {
		super(dispatcherClass);
		m_xmlPaths = springXmlPaths;
	}

	@Override
	public List<DefaultDispatcher.DispatchedBeanInfo> getDispatchedBeans() {
		List<DefaultDispatcher.DispatchedBeanInfo> result = super.getDispatchedBeans();
		for (String xmlPath : m_xmlPaths) {
			addDispatchedBeansFromXmlPath(xmlPath, result);
		}
		return result;
	}

	/**
	 * A path that cannot be read, or whose content raises an Error below, is logged and skipped,
	 * so the remaining paths still contribute.
	 */
	protected void addDispatchedBeansFromXmlPath(String xmlPath, List<DefaultDispatcher.DispatchedBeanInfo> result) {
		try {
			AppLog.L.log(LL_INF, "SpringDispatcherInfo: analyzing " + xmlPath);
			String xml = new ClassloaderReader(getClass().getClassLoader()).readUTF8File(xmlPath, true);
			addDispatchedBeansFromXml(xml, result);
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Could not add beans of xml path: " + xmlPath, t);
		}
	}

	protected void addDispatchedBeansFromXml(String xml, List<DefaultDispatcher.DispatchedBeanInfo> result) {
		try {
			SpringXmlParser xmlp = new SpringXmlParser(xml);
			List<SpringXmlParser.SpringBeanInfo> sbis = xmlp.getSpringBeanInfos();
			for (SpringXmlParser.SpringBeanInfo sbi : sbis) {
				try {
					// Passing false loads the class without running its static initializers. A
					// class that cannot be loaded is logged, and only that bean is left out.
					Class c = Class.forName(sbi.getClassName(), false, getClass().getClassLoader());
					DefaultDispatcher.DispatchedBeanInfo dbi = new DefaultDispatcher.DispatchedBeanInfo(c, sbi.getId(), sbi.getClassName());
					result.add(dbi);
				} catch (Throwable t) {
					AppLog.L.log(LL_ERR, "SpringDispatcherInfo: Problem loading spring bean: " + sbi.getId() + ", " + sbi.getClassName(), t);
				}
			}
		} catch (Throwable t) {
			throw new Error(t);
		}
	}

}
