/*
 * Represents a report section in the XY editor and shows the XML element's name as its text. The x
 * position and the text live only in this object. Height is written straight back into the XML
 * element as an attribute, so code that reads the XML sees the new value. Most of the other
 * accessors expose state held by the superclass.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.List;
import java.util.Map;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementSection extends XYContentSJRXMLElement implements IXYContent
{
    /**
     * Held only here, not in the XML; it starts at 0 until setX is called.
     */
    int m_x;

    String m_text;

    public XYContentSJRXMLElementSection(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement)
    {
        super(calculationSJRXML, parent, xmlElement, true);
        // The displayed text starts as the element's tag name and can be replaced with setText.
        m_text = xmlElement.getName();
    }

    public SimpleXMLElement getXmlElement()
    {
        return m_xmlElement;
    }

    public String getId()
    {
        return m_id;
    }

    public int getX()
    {
        return m_x;
    }

    public void setX(int value)
    {
        m_x = value;
    }

    public void setHeight(int value)
    {
        // Stored as a decimal string, e.g. 42 becomes "42".
        m_xmlElement.setValue("height", "" + value);
    }

    public Map<String, String> getAttributes()
    {
        // Returns whatever getValueMap gives for the element, so callers see its attributes
        // through that map.
        return m_xmlElement.getValueMap();
    }

    public IXYContent getParent()
    {
        return m_parent;
    }

    public List<IXYContent> getChildren()
    {
        return m_children;
    }

    public boolean getOpensOwnCoordinates()
    {
        return m_opensOwnCoordinates;
    }

    public void setOpensOwnCoordinates(boolean opensOwnCoordinates)
    {
        m_opensOwnCoordinates = opensOwnCoordinates;
    }

    public boolean getSelectionEnabled()
    {
        return m_selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled)
    {
        m_selectionEnabled = selectionEnabled;
    }

    public boolean getFixSizeAndPosition()
    {
        return m_fixSizeAndPosition;
    }

    public void setFixSizeAndPosition(boolean fixSizeAndPosition)
    {
        m_fixSizeAndPosition = fixSizeAndPosition;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

}
