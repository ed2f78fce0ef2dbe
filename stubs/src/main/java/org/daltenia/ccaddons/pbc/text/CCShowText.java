// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.text;

import org.daltenia.jsfserver.elements.util.DefaultModalPopupListener;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Shows a text, with a filter over its lines.
 */
public class CCShowText extends PageBeanComponent
{
    Object m_listener;
    String m_text;
    String m_filterText;

    public static void openPopupInstance(IPageBean owner, String title, String text)
    {
        CCShowText ui = new CCShowText();
        ui.prepare(null);
        ui.setText(text);
        owner.openModalPopup(ui, title, 0, 0, new DefaultModalPopupListener(owner, ui));
    }

    public void prepare(Object listener)
    {
        m_listener = listener;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void resetFilteredText()
    {
        m_filterText = null;
    }

    public void onBeforeRendering()
    {
    }
}
