/*
 * Draws a line as an empty frame filled with the line colour, which is black when no color
 * attribute is given. The frame's position and size, and so the line's thickness, come from
 * fillReportElementAttributes.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class LINEElement
  extends BaseElement
{

  public boolean validate()
  {
    return false;
  }

  public Element generateJRXMLElement(JRXMLContext context_p)
  {
    Element line_p = new Element("frame");
    Element reportElement_p = new Element("reportElement");
    fillReportElementAttributes(reportElement_p, context_p);
    // Opaque mode is needed for the backcolor to be painted at all.
    reportElement_p.setAttribute("mode", "Opaque");
    if (m_attributes.get("color") != null)
    {
      reportElement_p.setAttribute("backcolor", m_attributes.get("color"));
    }
    else
    {
      reportElement_p.setAttribute("backcolor", "#000000");
    }
    line_p.addContent(reportElement_p);
    return line_p;

  }

}
