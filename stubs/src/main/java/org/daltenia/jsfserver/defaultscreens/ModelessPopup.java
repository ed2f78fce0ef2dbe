// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Modeless popup that a page bean opened; it keeps its settings, nothing renders. Closing it by the user calls
 * the listener.
 */
public class ModelessPopup
{
    public interface IModelessPopupListener
    {
        public void reactOnPopupClosedByUser();
    }

    IPageBean m_content;
    String m_title;
    int m_width;
    int m_height;
    IModelessPopupListener m_listener;
    boolean m_undecorated = false;
    boolean m_closeonclickoutside = false;
    boolean m_sizeableIfUndecorated = false;

    public ModelessPopup(IPageBean content, String title, int width, int height, IModelessPopupListener listener)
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

    public void setCloseonclickoutside(boolean value)
    {
        m_closeonclickoutside = value;
    }

    public void setSizeableIfUndecorated(boolean value)
    {
        m_sizeableIfUndecorated = value;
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
