// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of rows: keeps the rows and the selected ones.
 */
public class FIXGRIDListBinding<T> implements Serializable
{
    List<T> m_items = new ArrayList<T>();
    List<T> m_selectedItems = new ArrayList<T>();

    public List<T> getItems()
    {
        return m_items;
    }

    public List<T> getSelectedItems()
    {
        return m_selectedItems;
    }

    /**
     * The first selected row, or null when none is selected.
     */
    public T getSelectedItem()
    {
        return m_selectedItems.isEmpty() ? null : m_selectedItems.get(0);
    }

    public void selectItem(T item)
    {
        if (!m_selectedItems.contains(item))
            m_selectedItems.add(item);
    }

    public void deselectItem(T item)
    {
        m_selectedItems.remove(item);
    }

    public void deselectCurrentSelection()
    {
        m_selectedItems.clear();
    }
}
