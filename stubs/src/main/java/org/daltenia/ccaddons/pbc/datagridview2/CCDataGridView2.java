// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.datagridview2;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Grid of objects: keeps the objects and the selected one; executing a row calls the listener.
 */
public class CCDataGridView2<T> extends PageBeanComponent
{
    public static class DefaultListener<T>
    {
        public void reactOnGridExecute(T item)
        {
        }
    }

    Class<T> m_objectClass;
    List<T> m_items = new ArrayList<T>();
    DefaultListener<T> m_listener;
    T m_selectedObject;

    public CCDataGridView2(Class<T> objectClass)
    {
        m_objectClass = objectClass;
    }

    public void prepare(List<T> items, DefaultListener<T> listener)
    {
        m_items = items;
        m_listener = listener;
        m_selectedObject = null;
    }

    public List<T> getItems()
    {
        return m_items;
    }

    public T getSelectedObject()
    {
        return m_selectedObject;
    }

    /**
     * The user selected a row.
     */
    public void onRowSelect(T item)
    {
        m_selectedObject = item;
    }

    /**
     * The user executed a row (double click): it is selected and passed to the listener.
     */
    public void onRowExecute(T item)
    {
        m_selectedObject = item;
        if (m_listener != null)
            m_listener.reactOnGridExecute(item);
    }

    public void selectAndFocusFirstDataItem()
    {
        m_selectedObject = m_items == null || m_items.isEmpty() ? null : m_items.get(0);
    }
}
