/*
 * Produces a JRXML image element holding a reportElement, whose position and size come from
 * fillReportElementAttributes, and an imageExpression. Optional scaleImage, align and valign
 * attributes are copied onto the image, with align and valign renamed to hAlign and vAlign.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.CDATA;
import org.jdom2.Element;

public class IMAGEElement
  extends BaseElement
{

  public static String DEFAULT_IMAGE = "org/daltenia/ccee/sjrxml/ztest/no-image.jpg";

  public boolean validate()
  {
    return false;
  }

  public Element generateJRXMLElement(JRXMLContext context_p)
  {
    Element reportElement_p = new Element("reportElement");
    fillReportElementAttributes(reportElement_p, context_p);

    Element imageExpression_p = new Element("imageExpression");

    // There are three cases. A straight expression is parsed into a JasperReports expression. Any
    // other value is quoted as a string literal, so logo.png becomes "logo.png". With no
    // attribute, the bundled DEFAULT_IMAGE path is quoted.
    if (m_attributes.get("imageExpression") != null)
    {
      if (ExpressionUtil.checkIfStraightExpression(m_attributes.get("imageExpression")))
      {
        String expressionValue_p = ExpressionUtil.parseAndBuildExpression(context_p, m_attributes.get("imageExpression"));
        imageExpression_p.setContent(new CDATA(expressionValue_p));
      }
      else
        imageExpression_p.setContent(new CDATA("\"" + m_attributes.get("imageExpression") + "\""));
    }
    else
      imageExpression_p.setContent(new CDATA("\"" + DEFAULT_IMAGE + "\""));

    Element image_p = new Element("image");
    if (m_attributes.get("scaleImage") != null)
      image_p.setAttribute("scaleImage", m_attributes.get("scaleImage"));

    if (m_attributes.get("align") != null)
      image_p.setAttribute("hAlign", m_attributes.get("align"));
    if (m_attributes.get("valign") != null)
      image_p.setAttribute("vAlign", m_attributes.get("valign"));

    image_p.addContent(reportElement_p);
    image_p.addContent(imageExpression_p);
    return image_p;

  }

}
