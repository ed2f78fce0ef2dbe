/*
 * Workpage dispatcher that clears the SJRXML generation buffer when the class is first
 * initialized, and offers its dispatcher metadata and its dialog-session instance.
 */
package org.daltenia.ccee.sjrxml.ztest;

import org.daltenia.ccee.sjrxml.persistence.SJRXMLRuntimeResultsPersistence;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.workplace.IWorkpageContainer;
import org.daltenia.workplace.WorkpageDispatcher;

public class Dispatcher extends WorkpageDispatcher 
{
  // clear generation buffer, if necessary
  static
  {
    // Runs once per class loader, before the first constructor or static method call on this
    // class.
    SJRXMLRuntimeResultsPersistence.getInstance().clearGenerationBufferIfNeccesary();
  }


  public Dispatcher()
  {
  }

  public Dispatcher( IWorkpageContainer container )
  {
    super(container);
  }
  


  public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo()
  {
    return new DefaultDispatcher.DispatcherInfo(Dispatcher.class);
  }
  
  public static Dispatcher getDialogSessionInstance()
  {
    // Throws ClassCastException if the session's dispatcher is not this class.
    return (Dispatcher) WorkpageDispatcher.getDialogSessionInstance();
  }
}
