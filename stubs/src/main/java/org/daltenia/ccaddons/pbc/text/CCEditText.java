// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.text;

import org.daltenia.jsfserver.elements.util.DefaultModalPopupListener;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Edits a text in a popup; the listener checks and takes the text.
 */
public class CCEditText extends PageBeanComponent
{
    public interface IListener
    {
        public void reactOnOK(String text);

        public void reactOnCancel();

        public boolean checkText(String text);
    }

    public static class DefaultListener implements IListener
    {
        public void reactOnOK(String text)
        {
        }

        public void reactOnCancel()
        {
        }

        public boolean checkText(String text)
        {
            return true;
        }
    }

    String m_text;
    IListener m_listener;

    public static void openAsPopup(IPageBean owner, String text, IListener listener)
    {
        CCEditText ui = new CCEditText();
        ui.m_text = text;
        ui.m_listener = listener;
        owner.openModalPopup(ui, "", 0, 0, new DefaultModalPopupListener(owner, ui));
    }
}
