// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuItem;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuLoad;

/**
 * Node of a tree grid. A node made with a parent is added as the parent's last child. Status: 0 expanded,
 * 1 collapsed, 2 leaf.
 */
public class FIXGRIDTreeItem extends FIXGRIDItem
{
    FIXGRIDTreeItem m_parentNode;
    List<FIXGRIDTreeItem> m_childNodes = new ArrayList<FIXGRIDTreeItem>();
    String m_text;
    String m_image;
    int m_status = 2;

    public FIXGRIDTreeItem(FIXGRIDTreeItem parentNode)
    {
        if (parentNode != null)
            parentNode.addSubNode(this, false);
    }

    public FIXGRIDTreeItem getParentNode()
    {
        return m_parentNode;
    }

    public List<FIXGRIDTreeItem> getChildNodes()
    {
        return m_childNodes;
    }

    /**
     * The root node has level -1, its children level 0.
     */
    public int getLevelInt()
    {
        int result = -1;
        for (FIXGRIDTreeItem node = m_parentNode; node != null; node = node.m_parentNode)
            result++;
        return result;
    }

    public boolean checkIfNodeHasAsParent(FIXGRIDTreeItem node)
    {
        for (FIXGRIDTreeItem current = m_parentNode; current != null; current = current.m_parentNode)
            if (current == node)
                return true;
        return false;
    }

    public void addSubNode(FIXGRIDTreeItem subNode, boolean asFirst)
    {
        addSubNode(subNode, asFirst ? 0 : m_childNodes.size());
    }

    public void addSubNode(FIXGRIDTreeItem subNode, int index)
    {
        subNode.m_parentNode = this;
        m_childNodes.add(index, subNode);
    }

    public void removeNode()
    {
        if (m_parentNode != null)
            m_parentNode.m_childNodes.remove(this);
        m_parentNode = null;
    }

    public void removeAllChildNodes(boolean deselect)
    {
        for (FIXGRIDTreeItem child : m_childNodes)
            child.m_parentNode = null;
        m_childNodes.clear();
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void setImage(String image)
    {
        m_image = image;
    }

    public void setStatus(int status)
    {
        m_status = status;
    }

    public void onToggle()
    {
    }

    public void onRowPopupMenuItem(BaseActionEventPopupMenuItem event)
    {
    }

    public void onRowPopupMenuLoad(BaseActionEventPopupMenuLoad event)
    {
    }

    public void processTREENDOEAction(ActionEvent event)
    {
    }
}
