/*
 * Tests a dispatcher whose beans come from spring/session.xml under the root-v2 context. The
 * Spring bean greeting is listed first, is returned under both "Greeting" and "greeting" with the
 * text from the XML, and is bound to the dispatcher. Asking by the fully qualified class name
 * instead gives a bean with Greeting's default text, also bound to the dispatcher.
 */
package org.daltenia.ccee.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.daltenia.ccee.spring.sessionbeans.Greeting;
import org.daltenia.ccee.spring.v2.context.xmlbased.DispatcherByXMLSpringAccess;
import org.daltenia.ccee.spring.v2.context.xmlbased.SpringDispatcherInfo;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.testsupport.SpringWebApp;
import org.junit.jupiter.api.Test;

public class SpringDispatcherTest
{
	public static class SessionDispatcher extends DispatcherByXMLSpringAccess
	{
		/**
		 * Names the dispatcher class and the Spring XML file whose beans it dispatches.
		 */
		public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo()
		{
			return new SpringDispatcherInfo(SessionDispatcher.class, "spring/session.xml");
		}
	}

	@Test
	public void springBeansComeBeforeOwnBeansAndAreBoundToTheDispatcher() throws Exception
	{
		try (SpringWebApp app = new SpringWebApp(null, "classpath:spring/root-v2.xml"))
		{
			List<DefaultDispatcher.DispatchedBeanInfo> listed = SessionDispatcher.getStaticDispatcherInfo().getDispatchedBeans();
			assertEquals("greeting", listed.get(0).getId());
			assertSame(Greeting.class, listed.get(0).getBeanClass());

			SessionDispatcher d = new SessionDispatcher();
			// The capitalised name also resolves to the Spring bean, as the "from spring" text
			// shows.
			Greeting fromSpring = (Greeting)d.getBean("Greeting");
			assertEquals("from spring", fromSpring.getText());
			assertSame(d, fromSpring.getOwningDispatcher());
			assertEquals("from spring", ((Greeting)d.getBean("greeting")).getText());
			// The fully qualified class name gives a bean with the default text "created" rather
			// than the Spring bean, and it is still owned by the dispatcher.
			Greeting own = (Greeting)d.getBean(Greeting.class.getName());
			assertEquals("created", own.getText());
			assertSame(d, own.getOwningDispatcher());
		}
	}
}
