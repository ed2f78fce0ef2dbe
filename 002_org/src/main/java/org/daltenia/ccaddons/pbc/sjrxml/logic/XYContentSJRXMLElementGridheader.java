/*
 * Places a grid's header band at the top-left corner of the parent grid, with the grid's width and
 * the grid header height, both computed from the parent XML element; the footer's y also starts
 * from this header height.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementGridheader extends XYContentSJRXMLElementXYUntouched
{

    public XYContentSJRXMLElementGridheader(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement)
    {
        super(calculationSJRXML, parent, xmlElement);
    }

    public int getHeight()
    {
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent());
    }

    public int getWidth()
    {
        return m_calculationSJRXML.calculatePixelWidth(m_xmlElement.getParent());
    }

    public int getX()
    {
        return 0;
    }

    public int getY()
    {
        return 0;
    }

}
