/*
 * Lays out one grid column in the XY editor. Its height is the sum of four section heights, each
 * computed once from its XML element. It sits just below the parent grid's header. After its
 * children are built, it shifts them so the column header stays at the top, ordinary cells follow
 * it, and the column footer lands below the content.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.Inset;

public class XYContentSJRXMLElementGridcol extends XYContentSJRXMLElement implements IConstantsElementNames
{

    public XYContentSJRXMLElementGridcol(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement)
    {
        super(calculationSJRXML, parent, xmlElement, true);
    }

    /**
     * These initializers run right after the superclass constructor returns, so they use the
     * calculator and XML element it stored and are not recomputed if the XML changes later.
     */
    int m_cellContent = m_calculationSJRXML.calculateGRIDCOLContentHeight(m_xmlElement);
    int m_cellHeaderHeight = m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement);
    int m_colHeaderHeight = m_calculationSJRXML.calculateGRIDCOLColHeaderHeight(m_xmlElement);
    int m_colFooterHeight = m_calculationSJRXML.calculateGRIDCOLColFooterHeight(m_xmlElement);

    public int getHeight()
    {
        // Example: content 100, cell header 20, column header 15 and column footer 10 give a
        // height of 145.
        return m_cellContent + m_cellHeaderHeight + m_colHeaderHeight + m_colFooterHeight;
    }

    public int getY()
    {
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent());
    }

    public Inset getPaddingForPositioningChildren()
    {
        Inset result = new Inset();
        // Starts from a fresh Inset and adds only the cell header height to its top, so children
        // are positioned below that header.
        result.setPixelTop(result.getPixelTop() + m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement));
        return result;
    }

    public Inset getHeaderPadding()
    {
        return new Inset(m_xmlElement.getValue("padding"));
    }

    public int calculateHeaderHeight()
    {
        return m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement);
    }

    public void postProcessChildrenAfterDrillDown()
    {
        super.postProcessChildrenAfterDrillDown();
        for (IXYContent child : getChildren()) {
            // Every child is assumed to be an XYContentSJRXMLElement; any other type throws
            // ClassCastException here.
            XYContentSJRXMLElement c = (XYContentSJRXMLElement) child;
            if ("colfooter".equals(c.getXmlElement().getName())) {
                // With a column header of 15 and content of 100, the footer is moved down by 115,
                // just past the content.
                c.setDeltaY(m_colHeaderHeight + m_cellContent);
            } else if ("colheader".equals(c.getXmlElement().getName())) {
                // column header keeps its position
            } else {
                // A child that is neither header nor footer moves down by the column header height
                // only, e.g. 15.
                c.setDeltaY(m_colHeaderHeight);
            }
        }
    }
}
