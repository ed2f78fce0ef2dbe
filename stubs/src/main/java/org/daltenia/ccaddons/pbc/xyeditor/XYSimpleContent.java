// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Page bean of one content of an xy editor: keeps the content, the editor and the look.
 */
public class XYSimpleContent extends PageBeanComponent
{
    IXYContent m_xyContent;
    CCXYEditor m_xyEditor;
    String m_defaultBackground;
    String m_defaultForeground;
    String m_defaultBorder;
    String m_defaultFontFamily;
    int m_defaultFontSize;
    String m_dropreceive;
    String m_bgpaint;
    String m_padding;

    public void prepare(IXYContent xyContent)
    {
        m_xyContent = xyContent;
    }

    public IXYContent getXyContent()
    {
        return m_xyContent;
    }

    public CCXYEditor getXYEditor()
    {
        return m_xyEditor;
    }

    public String getBackground()
    {
        return m_defaultBackground;
    }

    public String getPadding()
    {
        return m_padding;
    }

    public void setDefaultBackground(String value)
    {
        m_defaultBackground = value;
    }

    public void setDefaultForeground(String value)
    {
        m_defaultForeground = value;
    }

    public void setDefaultBorder(String value)
    {
        m_defaultBorder = value;
    }

    public void setDefaultFontFamily(String value)
    {
        m_defaultFontFamily = value;
    }

    public void setDefaultFontSize(int value)
    {
        m_defaultFontSize = value;
    }

    public void setDropreceive(String value)
    {
        m_dropreceive = value;
    }

    public void setBgpaint(String value)
    {
        m_bgpaint = value;
    }
}
