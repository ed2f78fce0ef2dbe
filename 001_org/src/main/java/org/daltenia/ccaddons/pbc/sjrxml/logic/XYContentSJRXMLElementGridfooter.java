/*
 * Editor content for a grid footer, placed at the parent grid's left edge and as wide as the grid.
 * Its y adds up the grid header, cell header and cell content heights, so 30 + 20 + 100 gives 150.
 * Its height is the grid's footer height.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementGridfooter extends XYContentSJRXMLElementXYUntouched {

    public XYContentSJRXMLElementGridfooter(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement) {
        super(calculationSJRXML, parent, xmlElement);
    }

    @Override
    public int getHeight() {
        return m_calculationSJRXML.calculateGRIDFooterHeight(m_xmlElement.getParent());
    }

    @Override
    public int getWidth() {
        return m_calculationSJRXML.calculatePixelWidth(m_xmlElement.getParent());
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent()) + m_calculationSJRXML.calculateGRIDCellHeaderHeight(
            m_xmlElement.getParent()) + m_calculationSJRXML.calculateGRIDCellContentHeight(m_xmlElement.getParent());
    }

}
