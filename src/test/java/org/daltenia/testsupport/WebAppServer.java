package org.daltenia.testsupport;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application from src/main/webapp (its web.xml) once per test run,
 * on a free loopback port, at the context path the project's clients call.
 */
public class WebAppServer
{
	public static final String CONTEXT = "/daltenia_sjrxml";

	static WebAppServer s_instance;

	public static synchronized WebAppServer instance()
	{
		if (s_instance == null)
			s_instance = new WebAppServer();
		return s_instance;
	}

	Server m_server;
	int m_port;

	private WebAppServer()
	{
		try
		{
			m_server = new Server();
			ServerConnector connector = new ServerConnector(m_server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			m_server.addConnector(connector);
			WebAppContext context = new WebAppContext();
			context.setContextPath(CONTEXT);
			context.setResourceBase("src/main/webapp");
			context.setParentLoaderPriority(true);
			m_server.setHandler(context);
			m_server.start();
			m_port = connector.getLocalPort();
		}
		catch (Exception exc)
		{
			throw new IllegalStateException("Web app could not be started", exc);
		}
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + m_port + CONTEXT;
	}
}
