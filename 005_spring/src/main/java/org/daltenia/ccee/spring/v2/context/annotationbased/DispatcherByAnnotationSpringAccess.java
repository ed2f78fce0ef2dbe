package org.daltenia.ccee.spring.v2.context.annotationbased;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.managedbean.DefaultDispatchedBean;
import org.daltenia.jsfserver.managedbean.DefaultDispatchedPageBean;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.workplace.IWorkpageContainer;
import org.daltenia.workplace.WorkpageDispatcher;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * is a Framework dispatcher which retrieves the managed beans from an own spring context which
 * is part of the hierarchical context structure of spring.
 */
public abstract class DispatcherByAnnotationSpringAccess extends WorkpageDispatcher implements ICCEEConstants {

	/**
	 * When true, a failing context creation yields a null context and readObject serves every key
	 * from the superclass.
	 */
	static boolean s_ignoreSpringErrors = false;
	
	public static void initializeIgnoreSpringInitializationErrors(boolean value)
	{
		s_ignoreSpringErrors = value;
	}
	
	static boolean s_resolveBeanWithLowerCaseKey = true;
	
	public static void initializeResolveBeanWithLowerCaseKey(boolean value)
	{
		s_resolveBeanWithLowerCaseKey = value;
	}
	
	/**
	 * This field initializer runs before subclass fields are assigned, so overrides of
	 * findBasePackages or findContextFactory must not depend on subclass state.
	 */
	protected AbstractApplicationContext m_springContext = createSpringContext();

	public DispatcherByAnnotationSpringAccess() {
	}

	public DispatcherByAnnotationSpringAccess(IWorkpageContainer workpageContainer) {
		super(workpageContainer);
	}

	/**
	 * returns the spring context
	 */
	public AbstractApplicationContext getSpringContext() {
		return m_springContext;
	}
	
	/**
	 * retrieves the bean from spring in case it is registered there, otherwise
	 * passes on to super class for instantiation
	 */
	@Override
	protected Object readObject(String key) throws Exception {
		Object result = null;
		
		Throwable springError = null;
		Throwable superError = null;
		
		if (m_springContext != null) {
			try {
				result = resolveBeanFromSpringContext(m_springContext, key);
			} catch ( NoSuchBeanDefinitionException e) {
				// An unknown bean is not an error; lookup falls through to the superclass.
				springError = null;
			} catch ( Throwable t ) {
				springError = t;
			}
		}
		
		// Any other Spring failure skips the superclass, so a broken Spring bean is never replaced
		// by a default instance.
		if ( result == null && springError == null) {
			try {
				result = super.readObject(key);
			} catch (Throwable t ) {
				superError = t;
			}
		}
		
		// Every failure path ends in an Error naming the key; null is never returned.
		if ( result == null) {
			if ( springError != null )
				throw new Error("Problem creating bean in dispatcher: " + key, springError);
			else if ( superError != null)
				throw new Error("Problem creating bean in dispatcher: " + key, superError);
			else
				throw new Error("Problem creating bean in dispatcher: " + key);
		}
		
		// Only beans without an owner are bound here; a bean already owned, such as a singleton
		// handed to another dispatcher earlier, keeps its owner.
		if (result instanceof DefaultDispatchedBean
				&& ((DefaultDispatchedBean) result).getOwningDispatcher() == null) {
			((DefaultDispatchedBean) result).setDispatcher(this);
		} else if (result instanceof DefaultDispatchedPageBean
				&& ((DefaultDispatchedPageBean) result).getOwningDispatcher() == null) {
			((DefaultDispatchedPageBean) result).setDispatcher(this);
		}

		return result;
	}
	
	/**
	 * Looks up the key as given, then with its first character lower-cased, so a key like
	 * OrderBean can find a bean named orderBean. An empty key skips the retry.
	 */
	private Object resolveBeanFromSpringContext(AbstractApplicationContext springContext, String key)
	{
		try
		{
			return springContext.getBean(key);
		}
		catch ( NoSuchBeanDefinitionException exc )
		{
			if ( s_resolveBeanWithLowerCaseKey && key.length() > 0)
			{
				String lowerCaseKey = ValueManager.toLowerCaseId(key.substring(0,1)) + key.substring(1);
				try
				{
					return springContext.getBean(lowerCaseKey);
				}
				catch ( NoSuchBeanDefinitionException e )
				{
				}
			}
			// The first exception is rethrown, so the error refers to the key as given, not the
			// retried one.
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
			String[] basePackages = findBasePackages();
			DialogSessionAnnotationApplicationContextFactory factory = findContextFactory(); 
			return factory.findCreateContext(HttpSessionAccess.getCurrentDialogSession(), basePackages);
		} catch (Throwable t) {
			if (s_ignoreSpringErrors)
				return null;
			AppLog.L.log(LL_ERR, "Problem creating spring context", t);
			throw new Error("Problem creating spring context", t);
		}
	}
	
	protected DialogSessionAnnotationApplicationContextFactory findContextFactory()
	{
		return new DialogSessionAnnotationApplicationContextFactory();
	}
	
	/**
	 * returns the packages in which the spring scanner looks for annotated spring managed beans.
	 *
	 * override this method if the managed beans are NOT located in the same packages or their sub packages
	 */
	protected String[] findBasePackages() {
		// The default scans the concrete subclass's package and its sub packages.
		return new String[]{this.getClass().getPackage().getName() };		
	}
}
