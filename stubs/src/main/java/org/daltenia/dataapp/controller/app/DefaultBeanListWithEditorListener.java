// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;

import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Listener of a grid with editor, owned by a page bean.
 */
public class DefaultBeanListWithEditorListener<T> implements BeanDataGridWithEditor.IListener<T>, Serializable
{
    IPageBean m_owner;

    public DefaultBeanListWithEditorListener(IPageBean owner)
    {
        m_owner = owner;
    }

    public void reactOnGridDataRefreshed()
    {
    }
}
