/*
 * Places a grid's footer band at the left edge of the parent grid and as wide as that grid. Its
 * top sits directly below the grid header, cell header and cell content, all measured on the
 * parent XML element.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementGridfooter extends XYContentSJRXMLElementXYUntouched
{

    public XYContentSJRXMLElementGridfooter(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement)
    {
        super(calculationSJRXML, parent, xmlElement);
    }

    public int getHeight()
    {
        return m_calculationSJRXML.calculateGRIDFooterHeight(m_xmlElement.getParent());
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
        // Example: a grid header of 30, a cell header of 20 and cell content of 100 put the footer
        // at y 150.
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent()) + m_calculationSJRXML.calculateGRIDCellHeaderHeight(m_xmlElement.getParent())
                + m_calculationSJRXML.calculateGRIDCellContentHeight(m_xmlElement.getParent());
    }

}
