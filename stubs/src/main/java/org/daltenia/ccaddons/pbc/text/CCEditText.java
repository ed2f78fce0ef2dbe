// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.text;

import javax.faces.event.ActionEvent;

import org.daltenia.jsfserver.elements.util.DefaultModalPopupListener;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Edits a text in a popup; on OK the listener checks the text and, if it passes, takes it; Cancel tells the
 * listener.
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

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void onOKAction(ActionEvent event)
    {
        if (m_listener.checkText(m_text))
            m_listener.reactOnOK(m_text);
    }

    public void onCancelAction(ActionEvent event)
    {
        m_listener.reactOnCancel();
    }

    public static void openAsPopup(IPageBean owner, String text, IListener listener)
    {
        CCEditText ui = new CCEditText();
        ui.m_text = text;
        ui.m_listener = listener;
        owner.openModalPopup(ui, "", 0, 0, new DefaultModalPopupListener(owner, ui));
    }
}
