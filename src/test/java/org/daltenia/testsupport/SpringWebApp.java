package org.daltenia.testsupport;

import org.daltenia.ccee.spring.v2.context.util.SpringApplicationContextFinder;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.web.context.ContextLoaderListener;

/**
 * A web app (no connector) whose root Spring context is started by Spring's ContextLoaderListener,
 * as a web.xml with contextClass/contextConfigLocation does it; its servlet context is handed to the UI framework.
 */
public class SpringWebApp implements AutoCloseable
{
	Server m_server = new Server();

	public SpringWebApp(String contextClass, String contextConfigLocation) throws Exception
	{
		ServletContextHandler context = new ServletContextHandler();
		if (contextClass != null)
			context.setInitParameter("contextClass", contextClass);
		context.setInitParameter("contextConfigLocation", contextConfigLocation);
		context.addEventListener(new ContextLoaderListener());
		m_server.setHandler(context);
		m_server.start();
		HttpSessionAccess.initServletContext(context.getServletContext());
		HttpSessionAccess.clearCurrentDialogSession();
	}

	public void close() throws Exception
	{
		HttpSessionAccess.initServletContext(null);
		HttpSessionAccess.clearCurrentDialogSession();
		SpringApplicationContextFinder.initInstance(null);
		m_server.stop();
	}
}
