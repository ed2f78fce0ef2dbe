// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;

import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;

/**
 * Listener of a grid with editor that edits a bean in a detail page of the given class.
 */
public class DefaultBeanGridWithEditorListener implements BeanDataGridWithEditor.IListener, Serializable
{
    Class m_beanClass;
    Class m_dataContextClass;
    Class m_detailUIClass;

    public DefaultBeanGridWithEditorListener(Class beanClass, Class dataContextClass, Class detailUIClass)
    {
        m_beanClass = beanClass;
        m_dataContextClass = dataContextClass;
        m_detailUIClass = detailUIClass;
    }

    public Class getDataContextClass()
    {
        return m_dataContextClass;
    }

    public Class getDetailUIClass()
    {
        return m_detailUIClass;
    }

    public void reactOnGridDataRefreshed()
    {
    }
}
