/*
 * Wraps a text element from the XML for the XY editor. It passes true as the superclass's fourth
 * constructor argument and exposes the wrapped XML element through getXmlElement.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementText extends XYContentSJRXMLElement {

  public XYContentSJRXMLElementText(AutoCalculationSJRXML calculationSJRXML,
      IXYContent parent,
      SimpleXMLElement xmlElement) {
    super(calculationSJRXML,
        parent,
        xmlElement,
        true);
  }

  @Override
  public SimpleXMLElement getXmlElement() {
    return m_xmlElement;
  }

}
