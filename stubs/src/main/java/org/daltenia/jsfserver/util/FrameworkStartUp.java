package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: its start with the web application. It hands the servlet context to
// HttpSessionAccess, opens the stream store on the JDBC connection provider named in the context parameter
// "ccstreamstore_jdbcconnectionprovider" (files when none is named) and starts the parts named in the context
// parameter "ccstartupwithshutdown" (comma separated); they are shut down in reverse order when the web app stops.

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.daltenia.jsfserver.streamstore.IJDBCConnectionProvider2;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.util.log.CLog;

public class FrameworkStartUp implements ServletContextListener {

	List<IStartUpWithShutDown> m_started = new ArrayList<IStartUpWithShutDown>();

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		HttpSessionAccess.initServletContext(context);
		String provider = context.getInitParameter("ccstreamstore_jdbcconnectionprovider");
		if (provider != null && provider.trim().length() > 0)
			StreamStore.initJDBCConnectionProvider((IJDBCConnectionProvider2) createInstance(provider.trim()));
		String parts = context.getInitParameter("ccstartupwithshutdown");
		if (parts == null)
			return;
		for (String className : parts.split(",")) {
			if (className.trim().length() == 0)
				continue;
			IStartUpWithShutDown part = (IStartUpWithShutDown) createInstance(className.trim());
			CLog.L.log(CLog.LL_INF, "Starting up: " + className.trim());
			part.startUp();
			m_started.add(0, part);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		for (IStartUpWithShutDown part : m_started) {
			try {
				part.shutDown();
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Shut down failed: " + part.getClass().getName(), t);
			}
		}
		m_started.clear();
		HttpSessionAccess.initServletContext(null);
	}

	static Object createInstance(String className) {
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		} catch (Exception exc) {
			throw new Error("Could not create " + className + ": " + exc, exc);
		}
	}

}
