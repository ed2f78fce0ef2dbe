/*
 * Editor content for a grid header, fixed at the top-left corner of its parent grid. Its width and
 * height come from the grid's pixel width and header height, so the header spans the full grid.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementGridheader extends XYContentSJRXMLElementXYUntouched {

    public XYContentSJRXMLElementGridheader(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement) {
        super(calculationSJRXML, parent, xmlElement);
    }

    @Override
    public int getHeight() {
        return m_calculationSJRXML.calculateGRIDHeaderHeight(m_xmlElement.getParent());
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
        return 0;
    }

}
