/*
 * Abstract workpage dispatcher that resolves managed beans from the XML Spring context of the
 * dialog session and falls back to the inherited lookup. The context is fetched by a field
 * initializer for each instance, after the superclass constructor and before either constructor
 * body. Overrides of createSpringContext or findContextFactory therefore run before subclass
 * fields are initialized. Two static switches, shared by every instance, control whether a failed
 * context lookup is tolerated and whether a lower-cased retry is made.
 */
package org.daltenia.ccee.spring.v2.context.xmlbased;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultDispatchedBean;
import org.daltenia.jsfserver.managedbean.DefaultDispatchedPageBean;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.workplace.IWorkpageContainer;
import org.daltenia.workplace.WorkpageDispatcher;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * is a Framework dispatcher which retrieves the managed beans from an own spring context which is
 * part of the hierarchical context structure of spring.
 */
public abstract class DispatcherByXMLSpringAccess extends WorkpageDispatcher implements ICCEEConstants {

	/**
	 * When true, createSpringContext yields null instead of throwing, and readObject then uses
	 * only the superclass lookup.
	 */
	static boolean s_ignoreSpringErrors = false;

	public static void initializeIgnoreSpringInitializationErrors(boolean value) {
		s_ignoreSpringErrors = value;
	}

	static boolean s_resolveBeanWithLowerCaseKey = true;

	public static void initializeResolveBeanWithLowerCaseKey(boolean value) {
		s_resolveBeanWithLowerCaseKey = value;
	}

	protected AbstractApplicationContext m_springContext = createSpringContext();

	public DispatcherByXMLSpringAccess() {
	}

	public DispatcherByXMLSpringAccess(IWorkpageContainer workpageContainer) {
		super(workpageContainer);
	}

	/**
	 * returns the spring context
	 */
	public AbstractApplicationContext getSpringContext() {
		return m_springContext;
	}

	/**
	 * retrieves the bean from spring in case it is registered there, otherwise passes on to super
	 * class for instantiation
	 */
	@Override
	protected Object readObject(String key) throws Exception {
		Object result = null;

		Throwable springError = null;
		Throwable superError = null;

		if (m_springContext != null) {
			try {
				result = resolveBeanFromSpringContext(m_springContext, key);
			} catch (NoSuchBeanDefinitionException e) {
				// A bean that Spring simply does not know leaves springError null, so the
				// superclass lookup below still gets its turn.
				springError = null;
			} catch (Throwable t) {
				// Any other Spring failure is kept and the superclass is skipped, so at most one
				// of the two errors is ever set.
				springError = t;
			}
		}

		if (result == null && springError == null) {
			try {
				result = super.readObject(key);
			} catch (Throwable t) {
				superError = t;
			}
		}

		// readObject never returns null: a missing bean becomes an Error that carries whichever
		// cause was recorded.
		if (result == null) {
			if (springError != null)
				throw new Error("Problem creating bean in dispatcher: " + key, springError);
			else if (superError != null)
				throw new Error("Problem creating bean in dispatcher: " + key, superError);
			else
				throw new Error("Problem creating bean in dispatcher: " + key);
		}

		// Only beans with no owning dispatcher are bound to this one; a bean that already has an
		// owner keeps it.
		if (result instanceof DefaultDispatchedBean
				&& ((DefaultDispatchedBean) result).getOwningDispatcher() == null) {
			((DefaultDispatchedBean) result).setDispatcher(this);
		} else if (result instanceof DefaultDispatchedPageBean
				&& ((DefaultDispatchedPageBean) result).getOwningDispatcher() == null) {
			((DefaultDispatchedPageBean) result).setDispatcher(this);
		}

		return result;
	}

	private Object resolveBeanFromSpringContext(AbstractApplicationContext springContext, String key) {
		try {
			return springContext.getBean(key);
		} catch (NoSuchBeanDefinitionException exc) {
			// Retries with the first character passed through ValueManager.toLowerCaseId and the
			// rest unchanged. An empty key skips the retry, and if the retry also misses, the
			// original exception is rethrown.
			if (s_resolveBeanWithLowerCaseKey && key.length() > 0) {
				String lowerCaseKey = ValueManager.toLowerCaseId(key.substring(0, 1)) + key.substring(1);
				try {
					return springContext.getBean(lowerCaseKey);
				} catch (NoSuchBeanDefinitionException e) {
				}
			}
			throw exc;
		}
	}

	/**
	 * opens the spring context which manages the beans.
	 * 
	 * it is created when the dispatcher is instantiated.
	 */
	protected AbstractApplicationContext createSpringContext() {
		try {
			DialogSessionXMLApplicationContextFactory factory = findContextFactory();
			return factory.findCreateInstance();
		} catch (Throwable t) {
			// With the switch set, every failure, including a missing root context, returns null
			// and is not logged.
			if (s_ignoreSpringErrors)
				return null;
			AppLog.L.log(LL_ERR, "Problem creating spring context", t);
			throw new Error("Problem creating spring context", t);
		}
	}

	public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo() {
		return new DefaultDispatcher.DispatcherInfo(DispatcherByXMLSpringAccess.class);
	}

	protected DialogSessionXMLApplicationContextFactory findContextFactory() {
		return new DialogSessionXMLApplicationContextFactory();
	}
}
