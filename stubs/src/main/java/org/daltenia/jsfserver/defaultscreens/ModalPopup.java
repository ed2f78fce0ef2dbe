// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Modal popup that a page bean opened; it keeps its settings, nothing renders. Closing it by the user calls
 * the listener.
 */
public class ModalPopup
{
    public interface IModalPopupListener
    {
        public void reactOnPopupClosedByUser();
    }

    IPageBean m_content;
    String m_title;
    int m_width;
    int m_height;
    IModalPopupListener m_listener;
    boolean m_undecorated = false;
    boolean m_leftTopReferenceCentered = false;

    public ModalPopup(IPageBean content, String title, int width, int height, IModalPopupListener listener)
    {
        m_content = content;
        m_title = title;
        m_width = width;
        m_height = height;
        m_listener = listener;
    }

    public void setUndecorated(boolean value)
    {
        m_undecorated = value;
    }

    public void setLeftTopReferenceCentered()
    {
        m_leftTopReferenceCentered = true;
    }

    /**
     * The user closed the popup.
     */
    public void onClose()
    {
        if (m_listener != null)
            m_listener.reactOnPopupClosedByUser();
    }
}
