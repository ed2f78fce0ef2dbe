/*
 * Dispatcher that looks up a bean first in the dialog session's Spring context and otherwise
 * through the inherited WorkpageDispatcher lookup. The context is obtained once per instance, via
 * DialogSessionApplicationContextFactory, when the field initializer runs. Two static switches
 * decide whether a missing context is tolerated and whether a key is retried with a lowercased
 * first character. They take effect only for dispatchers built after they are set. Beans that are
 * found and have no owner yet are bound to this dispatcher.
 */
package org.daltenia.ccee.spring.context;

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
 * Dispatcher that resolves beans from the session specific Spring context and
 * falls back to the default resolution if Spring does not know the bean.
 */
public abstract class DispatcherBySpringAccess extends WorkpageDispatcher implements ICCEEConstants {

	/**
	 * When true, a failure to get the context leaves m_springContext null, so readObject uses only
	 * the inherited lookup.
	 */
	static boolean s_ignoreSpringErrors = false;

	static boolean s_resolveBeanWithLowerCaseKey = true;

	// the session specific spring context is stored here (instead of search it
	// in the session)
	protected AbstractApplicationContext m_springContext = createSpringContext();

	public DispatcherBySpringAccess() {
	}

	public DispatcherBySpringAccess(IWorkpageContainer workpageContainer) {
		super(workpageContainer);
	}

	public static void initializeIgnoreSpringInitializationErrors(boolean value) {
		s_ignoreSpringErrors = value;
	}

	public static void initializeResolveBeanWithLowerCaseKey(boolean value) {
		s_resolveBeanWithLowerCaseKey = value;
	}

	public AbstractApplicationContext getSpringContext() {
		return m_springContext;
	}

	/**
	 * Only NoSuchBeanDefinitionException falls through to the inherited lookup. Any other Spring
	 * failure skips it and becomes an Error with that cause. If both sources yield null, an Error
	 * is thrown as well, so callers never receive null.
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
				// that is OK -> read it from super
				springError = null;
			} catch (Throwable t) {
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

		if (result == null) {
			if (springError != null) {
				throw new Error("Problem creating bean in dispatcher: " + key, springError);
			}
			if (superError != null) {
				throw new Error("Problem creating bean in dispatcher: " + key, superError);
			}
			throw new Error("Problem creating bean in dispatcher: " + key);
		} else {
			// Only beans without an owning dispatcher are bound here; beans that already have one
			// keep it.
			if (result instanceof DefaultDispatchedBean && ((DefaultDispatchedBean) result).getOwningDispatcher() == null) {
				((DefaultDispatchedBean) result).setDispatcher(this);
			} else if (result instanceof DefaultDispatchedPageBean && ((DefaultDispatchedPageBean) result).getOwningDispatcher() == null) {
				((DefaultDispatchedPageBean) result).setDispatcher(this);
			}
		}
		return result;
	}

	private Object resolveBeanFromSpringContext(AbstractApplicationContext springContext, String key) {
		try {
			return springContext.getBean(key);
		} catch (NoSuchBeanDefinitionException exc) {
			if (s_resolveBeanWithLowerCaseKey) {
				if (key.length() > 0) {
					// Only the first character goes through ValueManager.toLowerCaseId and the
					// rest of the key is kept. An empty key skips the retry.
					String lowerCaseKey = ValueManager.toLowerCaseId(key.substring(0, 1)) + key.substring(1);
					try {
						return springContext.getBean(lowerCaseKey);
					} catch (NoSuchBeanDefinitionException e) {
						// rethrow the exception stemming from the first access
					}
				}
			}
			// The exception from the first attempt is rethrown, so the caller sees the failure for
			// the key as given.
			throw exc;
		}
	}

	/**
	 * This runs from a field initializer, before any constructor body. A subclass that overrides
	 * it will see its own fields still unset.
	 */
	protected AbstractApplicationContext createSpringContext() {
		try {
			return DialogSessionApplicationContextFactory.instance();
		} catch (Throwable t) {
			if (s_ignoreSpringErrors) {
				return null;
			} else {
				AppLog.L.log(LL_ERR, "Problem creating spring context", t);
				throw new Error("Problem creating spring context", t);
			}
		}
	}

	public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo() {
		return new DefaultDispatcher.DispatcherInfo(DispatcherBySpringAccess.class);
	}

	
}
