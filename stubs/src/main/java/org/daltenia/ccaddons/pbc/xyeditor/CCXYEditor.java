// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContentRenderer;
import org.daltenia.ccaddons.pbc.xyeditor.logic.XYMargin;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Editor of contents placed on an x/y area: renders each content (and its children) into a page bean
 * through the renderer and keeps the selection; a selection and a content moved or resized by the user are
 * passed to the listener.
 */
public class CCXYEditor extends PageBeanComponent
{
    public interface IListener
    {
        public void reactOnSelected(Set<IXYContent> xyContents);

        public void reactOnContentUpdate();

        public void reactOnNewXMLElement(SimpleXMLElement parent, SimpleXMLElement newElement);
    }

    String m_drawCommandsHeader;
    String m_drawCommandsLeft;
    String m_drawCommandsBody;
    int m_scalePercentage = 100;
    XYMargin m_pageMargin;
    IXYContentRenderer m_renderer;
    List<IXYContent> m_xyContents;
    Map<IXYContent, IPageBean> m_contentBeans = new LinkedHashMap<IXYContent, IPageBean>();
    Set<IXYContent> m_selectedXYContent = new HashSet<IXYContent>();
    IListener m_listener;

    public void prepare(IXYContentRenderer renderer, List<IXYContent> xyContents, IListener listener)
    {
        m_renderer = renderer;
        m_xyContents = xyContents;
        m_listener = listener;
        m_contentBeans.clear();
        m_selectedXYContent = new HashSet<IXYContent>();
        render(xyContents);
    }

    private void render(List<IXYContent> xyContents)
    {
        if (xyContents == null)
            return;
        for (IXYContent content : xyContents)
        {
            IPageBean bean = m_renderer.renderContent(content);
            if (bean instanceof XYSimpleContent)
                ((XYSimpleContent)bean).m_xyEditor = this;
            m_contentBeans.put(content, bean);
            render(content.getChildren());
        }
    }

    public List<IXYContent> getXyContents()
    {
        return m_xyContents;
    }

    public Set<IXYContent> getSelectedXYContent()
    {
        return m_selectedXYContent;
    }

    public void selectXYContents(Set<IXYContent> xyContents)
    {
        m_selectedXYContent = xyContents;
        if (m_listener != null)
            m_listener.reactOnSelected(xyContents);
    }

    /**
     * The user moved or resized a content on the area.
     */
    public void onContentUpdate(IXYContent content, int x, int y, int width, int height)
    {
        content.setX(x);
        content.setY(y);
        content.setWidth(width);
        content.setHeight(height);
        if (m_listener != null)
            m_listener.reactOnContentUpdate();
    }

    /**
     * The page bean the renderer made for a content, as the page shows it.
     */
    public IPageBean getContentBean(IXYContent content)
    {
        return m_contentBeans.get(content);
    }

    public void notifyNewXMLElement(SimpleXMLElement parent, SimpleXMLElement newElement)
    {
        if (m_listener != null)
            m_listener.reactOnNewXMLElement(parent, newElement);
    }

    public void setDrawCommandsHeader(String value)
    {
        m_drawCommandsHeader = value;
    }

    public void setDrawCommandsLeft(String value)
    {
        m_drawCommandsLeft = value;
    }

    public void setDrawCommandsBody(String value)
    {
        m_drawCommandsBody = value;
    }

    public void setScalePercentage(int value)
    {
        m_scalePercentage = value;
    }

    public void setPageMargin(XYMargin margin)
    {
        m_pageMargin = margin;
    }
}
