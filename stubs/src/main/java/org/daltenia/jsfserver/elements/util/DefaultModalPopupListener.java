// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.util;

import java.io.Serializable;

import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Closes the popup on its owner when the user closes it.
 */
public class DefaultModalPopupListener implements ModalPopup.IModalPopupListener, Serializable
{
    IPageBean m_owner;
    IPageBean m_content;

    public DefaultModalPopupListener(IPageBean owner, IPageBean content)
    {
        m_owner = owner;
        m_content = content;
    }

    public void reactOnPopupClosedByUser()
    {
        m_owner.closePopup(m_content);
    }
}
