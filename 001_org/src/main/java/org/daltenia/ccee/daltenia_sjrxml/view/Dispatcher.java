/*
 * Workpage dispatcher for the daltenia_sjrxml module. Its static helpers give a descriptor naming
 * this class and return the dispatcher bound to the current dialog session.
 */
package org.daltenia.ccee.daltenia_sjrxml.view;

import org.daltenia.dataapp.logic.beancreation.BCIUpdateDatabase;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.workplace.IWorkpageContainer;
import org.daltenia.workplace.WorkpageDispatcher;

public class Dispatcher extends WorkpageDispatcher
{
    /**
     * Only this no-argument constructor runs the database update for "daltenia_sjrxml"; the container
     * constructor skips it.
     */
    public Dispatcher()
    {
        BCIUpdateDatabase.instance().updateDataBase("daltenia_sjrxml");
    }

    public Dispatcher(IWorkpageContainer workpageContainer)
    {
        super(workpageContainer);
    }

    public static DefaultDispatcher.DispatcherInfo getStaticDispatcherInfo()
    {
        return new DefaultDispatcher.DispatcherInfo(Dispatcher.class);
    }

    /**
     * The cast requires the session's dispatcher to be this class; any other dispatcher type
     * causes a ClassCastException.
     */
    public static Dispatcher getDialogSessionInstance()
    {
        return (Dispatcher)WorkpageDispatcher.getDialogSessionInstance();
    }
}
