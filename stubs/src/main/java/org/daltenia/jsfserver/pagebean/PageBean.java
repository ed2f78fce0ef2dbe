// Stands in for the outside UI framework.
package org.daltenia.jsfserver.pagebean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.defaultscreens.ModelessPopup;

/**
 * Page bean: keeps the popups it opened (by their content); nothing renders.
 */
public class PageBean implements IPageBean, Serializable
{
    Map<IPageBean, Object> m_popups = new LinkedHashMap<IPageBean, Object>();

    public String getPageName()
    {
        return null;
    }

    public String getRootExpressionUsedInPage()
    {
        return null;
    }

    public void initializePageBean(Map<String, String> initData)
    {
    }

    public void initializePageBeanConfigItems(List<PageBeanConfigItem> configItems)
    {
    }

    public ModalPopup openModalPopup(IPageBean content, String title, int width, int height, ModalPopup.IModalPopupListener listener)
    {
        ModalPopup result = new ModalPopup(content, title, width, height, listener);
        m_popups.put(content, result);
        return result;
    }

    public ModelessPopup openModelessPopup(IPageBean content, String title, int width, int height, ModelessPopup.IModelessPopupListener listener)
    {
        ModelessPopup result = new ModelessPopup(content, title, width, height, listener);
        m_popups.put(content, result);
        return result;
    }

    public void closePopup(IPageBean content)
    {
        m_popups.remove(content);
    }

    /**
     * The popup (ModalPopup or ModelessPopup) open on this page with the given content, or null.
     */
    public Object getPopup(IPageBean content)
    {
        return m_popups.get(content);
    }

    /**
     * The contents of the popups open on this page, in the order they were opened.
     */
    public List<IPageBean> getPopupContents()
    {
        return new ArrayList<IPageBean>(m_popups.keySet());
    }

}
