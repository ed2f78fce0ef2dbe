/*
 * Generates a JRXML componentElement holding a reportElement and a QR code component from the
 * components namespace, with a fixed margin of 2 and error correction level M. The reportElement
 * takes the common attributes from the base class and is forced opaque. The text attribute becomes
 * the code expression. It is parsed when it is wholly an expression and otherwise emitted as a
 * quoted Java string literal.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.CDATA;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class QRCODEElement extends BaseElement {

  @Override
  public boolean validate() {
    return false;
  }

  @Override
  public Element generateJRXMLElement(JRXMLContext context) {
    Namespace c = Namespace.getNamespace("c", "http://jasperreports.sourceforge.net/jasperreports/components");
    Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    Element qrcode = new Element("componentElement");
    Element reportElement = new Element("reportElement");
    Element qrcodeElement = new Element("QRCode", c);
    fillReportElementAttributes(reportElement, context);
    reportElement.setAttribute("mode", "Opaque");
    qrcodeElement.setAttribute("schemaLocation", "http://jasperreports.sourceforge.net/jasperreports/components  http://jasperreports.sourceforge.net/xsd/components.xsd", xsi);
    qrcodeElement.setAttribute("margin", "2");
    qrcodeElement.setAttribute("errorCorrectionLevel", "M");
    Element codeExpression = new Element("codeExpression", c);
    String textValue = m_attributes.get("text");
    if (ExpressionUtil.checkIfStraightExpression(textValue)) {
      codeExpression.setContent(new CDATA(ExpressionUtil.parseAndBuildExpression(context, textValue)));
    }
    else {
      // Backslashes are escaped before quotes so that the backslashes added for quotes are not
      // doubled. For example, a\b"c becomes "a\\b\"c".
      codeExpression.setContent(new CDATA("\"" + String.valueOf(textValue).replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
    }
    qrcodeElement.addContent(codeExpression);
    qrcode.addContent(reportElement);
    qrcode.addContent(qrcodeElement);
    return qrcode;
  }

}
