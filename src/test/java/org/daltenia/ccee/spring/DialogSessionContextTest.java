/*
 * Checks that the dispatcher classes build one Spring context per dialog session, with the web
 * application's root context as parent. This is tested with annotation config and with two XML
 * setups. SpringWebApp provides the servlet context holding the root context.
 * assertOneContextPerSession expects the same context twice within one session and a new one after
 * the session is cleared. The greeting text shows which bean definition was used.
 */
package org.daltenia.ccee.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.function.Supplier;

import org.daltenia.ccee.spring.context.DefaultWebApplicationContextConfiguration;
import org.daltenia.ccee.spring.context.DispatcherBySpringAccess;
import org.daltenia.ccee.spring.sessionbeans.Greeting;
import org.daltenia.ccee.spring.v2.context.annotationbased.DispatcherByAnnotationSpringAccess;
import org.daltenia.ccee.spring.v2.context.xmlbased.DispatcherByXMLSpringAccess;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.testsupport.SpringWebApp;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DialogSessionContextTest
{
	/**
	 * The package scanned for session beans. The root config and the annotation dispatcher both
	 * use it, so Greeting is found by scanning.
	 */
	static final String[] SESSIONBEANS = { Greeting.class.getPackage().getName() };

	@Configuration
	public static class RootConfig extends DefaultWebApplicationContextConfiguration
	{
		/**
		 * Hands the session bean package to the root context's scan.
		 */
		public String[] getBasePackages()
		{
			return SESSIONBEANS;
		}
	}

	@Test
	public void annotationContextPerDialogSessionBelowTheRootContext() throws Exception
	{
		try (SpringWebApp app = new SpringWebApp(AnnotationConfigWebApplicationContext.class.getName(), RootConfig.class.getName()))
		{
			ApplicationContext root = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
			// "created" is the default value of Greeting's field, so this bean was built by
			// scanning without any text being set.
			assertOneContextPerSession(root, "created", () -> new DispatcherBySpringAccess() {}.getSpringContext());
			assertOneContextPerSession(root, "created", () -> new DispatcherByAnnotationSpringAccess()
			{
				protected String[] findBasePackages()
				{
					return SESSIONBEANS;
				}
			}.getSpringContext());
		}
	}

	@Test
	public void xmlContextPerDialogSessionBelowTheRootContext() throws Exception
	{
		try (SpringWebApp app = new SpringWebApp(null, "classpath:spring/root-v1.xml"))
		{
			ApplicationContext root = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
			// "from spring" is the text set for the bean in the XML setup.
			assertOneContextPerSession(root, "from spring", () -> new DispatcherBySpringAccess() {}.getSpringContext());
		}
		try (SpringWebApp app = new SpringWebApp(null, "classpath:spring/root-v2.xml"))
		{
			ApplicationContext root = WebApplicationContextUtils.getWebApplicationContext(HttpSessionAccess.getServletContext());
			// v2 finds the root through the SpringApplicationContextFinder bean alone
			HttpSessionAccess.initServletContext(null);
			assertOneContextPerSession(root, "from spring", () -> new DispatcherByXMLSpringAccess() {}.getSpringContext());
		}
	}

	static void assertOneContextPerSession(ApplicationContext root, String greeting, Supplier<AbstractApplicationContext> newDispatcherContext)
	{
		// Starts without a dialog session, so the first call builds a fresh context instead of
		// reusing one from an earlier assertion.
		HttpSessionAccess.clearCurrentDialogSession();
		AbstractApplicationContext context = newDispatcherContext.get();
		assertSame(root, context.getParent());
		assertEquals(greeting, ((Greeting)context.getBean("greeting")).getText());
		// A second call within the same dialog session must return the same context.
		assertSame(context, newDispatcherContext.get());
		HttpSessionAccess.clearCurrentDialogSession();
		// After the session is cleared, a new context must be built.
		assertNotSame(context, newDispatcherContext.get());
	}
}
