// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;

/**
 * Tree grid: keeps the (invisible) root node and the selected node.
 */
public class FIXGRIDTreeBinding<T extends FIXGRIDTreeItem> implements Serializable
{
    FIXGRIDTreeItem m_rootNode = new FIXGRIDTreeItem(null);
    T m_selectedItem;

    public FIXGRIDTreeItem getRootNode()
    {
        return m_rootNode;
    }

    public T getSelectedItem()
    {
        return m_selectedItem;
    }

    public void selectItem(T item)
    {
        m_selectedItem = item;
    }

    public void selectAndFocusItem(T item)
    {
        m_selectedItem = item;
    }

    public void deselectCurrentSelection()
    {
        m_selectedItem = null;
    }
}
