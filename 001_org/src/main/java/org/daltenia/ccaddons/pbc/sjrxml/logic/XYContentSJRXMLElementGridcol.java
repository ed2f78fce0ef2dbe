/*
 * Editor content for a grid column, which stacks the column header, the cells and the column
 * footer vertically. The constructor calculates the four heights once from the element. They are
 * reused, not recalculated, both for the total height and for shifting children in
 * postProcessChildrenAfterDrillDown.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.Inset;

public class XYContentSJRXMLElementGridcol extends XYContentSJRXMLElement implements IConstantsElementNames {

    int m_cellContent;

    int m_cellHeaderHeight;

    int m_colHeaderHeight;

    int m_colFooterHeight;

    public XYContentSJRXMLElementGridcol(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement) {
        super(calculationSJRXML, parent, xmlElement, true);
        m_cellContent = m_calculationSJRXML.calculateGRIDCOLContentHeight(m_xmlElement);
        m_cellHeaderHeight = m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement);
        m_colHeaderHeight = m_calculationSJRXML.calculateGRIDCOLColHeaderHeight(m_xmlElement);
        m_colFooterHeight = m_calculationSJRXML.calculateGRIDCOLColFooterHeight(m_xmlElement);
    }

    @Override
    public int getHeight() {
        return m_cellContent + m_cellHeaderHeight + m_colHeaderHeight + m_colFooterHeight;
    }

    @Override
    public int getY() {
        // The column starts below the header of its parent grid, whatever its own y value is.
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent());
    }

    @Override
    public Inset getPaddingForPositioningChildren() {
        Inset result = new Inset();
        // Children are positioned below the column's cell header height.
        result.setPixelTop(result.getPixelTop() + m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement));
        return result;
    }

    public Inset getHeaderPadding() {
        return new Inset(m_xmlElement.getValue("padding"));
    }

    public int calculateHeaderHeight() {
        return m_calculationSJRXML.calculateGRIDCOLHeaderHeight(m_xmlElement);
    }

    @Override
    public void postProcessChildrenAfterDrillDown() {
        super.postProcessChildrenAfterDrillDown();

        // Column headers keep their offset, footers go below the header and the cells, and every
        // other child goes below the header. For example, a header of 20 and content of 50 put the
        // footer at delta 70.
        for (IXYContent child : getChildren()) {
            XYContentSJRXMLElement c = (XYContentSJRXMLElement) child;

            if ("colfooter".equals(c.getXmlElement().getName())) {
                c.setDeltaY(m_colHeaderHeight + m_cellContent);
            } else if (("colheader".equals(c.getXmlElement().getName()))) {
                // do nothing
            } else {
                c.setDeltaY(m_colHeaderHeight);
            }
        }

    }

}
