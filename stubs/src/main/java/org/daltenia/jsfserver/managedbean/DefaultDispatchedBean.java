// Stands in for the outside UI framework.
package org.daltenia.jsfserver.managedbean;

import java.io.Serializable;

/**
 * Bean that knows the dispatcher it was created by.
 */
public class DefaultDispatchedBean implements Serializable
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
