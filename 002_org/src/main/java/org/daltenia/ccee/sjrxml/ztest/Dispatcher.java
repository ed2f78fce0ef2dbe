/*
 * Dispatcher for the sjrxml test workpages. Its static block runs once, when the class is
 * initialized, and asks the SJRXMLPersistence singleton to clear its generation buffer if
 * necessary.
 */
package org.daltenia.ccee.sjrxml.ztest;

import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.workplace.IWorkpageContainer;
import org.daltenia.workplace.WorkpageDispatcher;

public class	Dispatcher
	extends WorkpageDispatcher
{
	static
	{
		SJRXMLPersistence.getInstance().clearGenerationBufferIfNeccesary();
	}
	public Dispatcher()
	{
	}
	public Dispatcher( IWorkpageContainer workpageContainer )
	{
		super( workpageContainer );
	}
	
	public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo()
	{
		return new DefaultDispatcher.DispatcherInfo(Dispatcher.class);
	}
	
	public static Dispatcher getDialogSessionInstance()
	{
		// The cast throws ClassCastException if the dialog session's dispatcher is not this class.
		return (Dispatcher)WorkpageDispatcher.getDialogSessionInstance();
	}
}
