package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Element whose position and size follow from its parent: moving or resizing it in the XY editor
 * leaves the XML untouched.
 */
public class XYContentSJRXMLElementXYUntouched extends XYContentSJRXMLElement {

    public XYContentSJRXMLElementXYUntouched(AutoCalculationSJRXML calculationSJRXML, IXYContent parent, SimpleXMLElement xmlElement) {
        super(calculationSJRXML, parent, xmlElement, true);
    }

    @Override
    public void setX(int value) {
    }

    @Override
    public void setY(int value) {
    }

    @Override
    public void setWidth(int value) {
    }

    @Override
    public void setHeight(int value) {
    }
}
