// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

import java.util.ArrayList;
import java.util.List;

/**
 * Yes/no question: kept open until its yes or no action is invoked, which calls the listener.
 */
public class YESNOPopup
{
    public interface IYesNoListener
    {
        public void reactOnYes();

        public void reactOnNo();
    }

    static List<YESNOPopup> s_openInstances = new ArrayList<YESNOPopup>();

    String m_title;
    String m_text;
    IYesNoListener m_listener;

    public static void createInstance(String title, String text, IYesNoListener listener)
    {
        YESNOPopup popup = new YESNOPopup();
        popup.m_title = title;
        popup.m_text = text;
        popup.m_listener = listener;
        synchronized (s_openInstances)
        {
            s_openInstances.add(popup);
        }
    }

    /**
     * The popups asked and not yet answered, oldest first.
     */
    public static List<YESNOPopup> getOpenInstances()
    {
        synchronized (s_openInstances)
        {
            return new ArrayList<YESNOPopup>(s_openInstances);
        }
    }

    public void onYes()
    {
        close();
        if (m_listener != null)
            m_listener.reactOnYes();
    }

    public void onNo()
    {
        close();
        if (m_listener != null)
            m_listener.reactOnNo();
    }

    private void close()
    {
        synchronized (s_openInstances)
        {
            s_openInstances.remove(this);
        }
    }
}
