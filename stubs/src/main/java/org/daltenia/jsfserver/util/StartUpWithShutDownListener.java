package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: the host's start of the web application. It creates the
// IStartUpWithShutDown classes named (comma-separated) in the context parameter "startUpWithShutDown"
// of web.xml, calls startUp() when the application starts and shutDown() in reverse order when it stops.

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.daltenia.util.log.CLog;

public class StartUpWithShutDownListener implements ServletContextListener {

	public static final String PARAM_STARTUPWITHSHUTDOWN = "startUpWithShutDown";

	List<IStartUpWithShutDown> m_started = new ArrayList<IStartUpWithShutDown>();

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		String classNames = sce.getServletContext().getInitParameter(PARAM_STARTUPWITHSHUTDOWN);
		if (classNames == null)
			return;
		for (String className : classNames.split(",")) {
			className = className.trim();
			if (className.length() == 0)
				continue;
			try {
				IStartUpWithShutDown part = (IStartUpWithShutDown) Class.forName(className).getConstructor().newInstance();
				part.startUp();
				m_started.add(0, part);
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Start-up failed: " + className, t);
			}
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		for (IStartUpWithShutDown part : m_started) {
			try {
				part.shutDown();
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Shut-down failed: " + part.getClass().getName(), t);
			}
		}
		m_started.clear();
	}
}
