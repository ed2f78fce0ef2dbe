// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.componentnodes;

import javax.faces.event.ActionEvent;

import org.daltenia.jsfserver.elements.impl.ROWDYNAMICCONTENTBinding;
import org.daltenia.jsfserver.util.valuemgmt.IActionListenerDelegation;

/**
 * Menu item of dynamic content; choosing it calls the bound action listener.
 */
public class MENUITEMNode extends ROWDYNAMICCONTENTBinding.ComponentNode
{
    String m_text;
    String m_reference;
    IActionListenerDelegation m_actionListener;

    public MENUITEMNode setText(String text)
    {
        m_text = text;
        return this;
    }

    public MENUITEMNode setReference(String reference)
    {
        m_reference = reference;
        return this;
    }

    public MENUITEMNode bindActionListener(IActionListenerDelegation actionListener)
    {
        m_actionListener = actionListener;
        return this;
    }

    /**
     * The user chose the item.
     */
    public void onAction(ActionEvent event)
    {
        if (m_actionListener != null)
            m_actionListener.onAction(event);
    }
}
