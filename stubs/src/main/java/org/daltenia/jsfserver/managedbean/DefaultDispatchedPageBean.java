// Stands in for the outside UI framework.
package org.daltenia.jsfserver.managedbean;

import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * Page bean that knows the dispatcher it was created by.
 */
public class DefaultDispatchedPageBean extends PageBean
{
    DefaultDispatcher m_dispatcher;

    public DefaultDispatcher getOwningDispatcher()
    {
        return m_dispatcher;
    }

    public void setDispatcher(DefaultDispatcher dispatcher)
    {
        m_dispatcher = dispatcher;
    }
}
