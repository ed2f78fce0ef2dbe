/*
 * Builds the JasperReports components tableHeader element for a grid from the parsed attributes
 * and children. The height is copied as is. A border attribute is decoded and turned into a named
 * border style through StylesGenerator, with the back colour folded into that style when one is
 * set. Padding becomes a padding box child in pixel units. A back colour without a border gets its
 * own style, and finally each child generates its JRXML against the same context and is appended
 * in child order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.Map;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class GRIDHEADERElement
  extends BaseElement
{

  public GRIDHEADERElement()
  {
  }

  public boolean validate()
  {
    return false;
  }

  public Element generateJRXMLElement(JRXMLContext context_p)
  {
    Namespace jr_p = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");
    Element gridHeaderElement_p = new Element("tableHeader", jr_p);
    gridHeaderElement_p.setAttribute(new Attribute("height", m_attributes.get("height")));

    if (m_attributes.get("border") != null)
    {
      String styleName_p = "";
      Map<String, String> borderDecodedLs_p = ValueManager.decodeComplexValue(m_attributes.get("border"));

      if (m_attributes.get("backcolor") != null)
        styleName_p = new StylesGenerator().createBorderStyleAndReturnName(getElementName() + "BorderStyle", "backcolor", m_attributes
            .get("backcolor"), context_p, m_attributes, borderDecodedLs_p);
      else
        styleName_p = new StylesGenerator().createBorderStyleAndReturnName(getElementName() + "BorderStyle", context_p, m_attributes,
            borderDecodedLs_p);

      gridHeaderElement_p.setAttribute(new Attribute("style", styleName_p));
    }

    if (m_attributes.get("padding") != null)
    {
      String inset_p = Inset.convertInsetIntoPixelInset(m_attributes.get("padding"));
      gridHeaderElement_p.addContent(new StylesGenerator().createPaddingBoxElement(inset_p));
    }

    // The style check keeps the border style, which already carries the back colour, from being
    // replaced, so a separate back colour style is made only when no border was given.
    if ((m_attributes.get("backcolor") != null) && (gridHeaderElement_p.getAttributeValue("style") == null))
    {
      String styleName_p = new StylesGenerator().createBackColorStyleAndReturnName(getElementName() + "BackColorStyle", context_p,
          m_attributes);
      gridHeaderElement_p.setAttribute(new Attribute("style", styleName_p));
    }

    for (BaseElement textElement_p : getChildren())
    {
      gridHeaderElement_p.addContent(textElement_p.generateJRXMLElement(context_p));
    }
    return gridHeaderElement_p;
  }

}
