// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Content that is built at runtime: keeps its component nodes.
 */
public class DYNAMICCONTENTBinding implements Serializable
{
    List<ROWDYNAMICCONTENTBinding.ComponentNode> m_contentNodes = new ArrayList<ROWDYNAMICCONTENTBinding.ComponentNode>();

    public void setContentNode(ROWDYNAMICCONTENTBinding.ComponentNode node)
    {
        m_contentNodes = new ArrayList<ROWDYNAMICCONTENTBinding.ComponentNode>();
        if (node != null)
            m_contentNodes.add(node);
    }

    public List<ROWDYNAMICCONTENTBinding.ComponentNode> getContentNodes()
    {
        return m_contentNodes;
    }

    public void setContentNodes(List<ROWDYNAMICCONTENTBinding.ComponentNode> nodes)
    {
        m_contentNodes = nodes;
    }
}
