/*
 * Builds a JasperReports componentElement for a barcode. It holds a reportElement, which carries
 * pixel-unit properties, the shared position and size attributes and an Opaque mode, followed by a
 * code element in the components namespace. The type attribute picks the code element, and a
 * missing or empty type falls back to "Code39 (Extended)". Seven types become an element of their
 * own name, and any other type is written as a "barbecue" element with a type attribute. The text
 * attribute becomes the codeExpression.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.CDATA;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class BARCODEElement extends BaseElement {

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Namespace c = Namespace.getNamespace("c", "http://jasperreports.sourceforge.net/jasperreports/components");
		Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		Element barcode = new Element("componentElement");
		Element reportElement = new Element("reportElement");
		Element propertyY = new Element("property");
		propertyY.setAttribute("name", "com.jaspersoft.studio.unit.y");
		propertyY.setAttribute("value", "px");
		Element propertyX = new Element("property");
		propertyX.setAttribute("name", "com.jaspersoft.studio.unit.x");
		propertyX.setAttribute("value", "px");
		Element propertyHeight = new Element("property");
		propertyHeight.setAttribute("name", "com.jaspersoft.studio.unit.height");
		propertyHeight.setAttribute("value", "px");

		// The three unit properties are added before fillReportElementAttributes runs, so they
		// come before any printWhenExpression that call appends.
		reportElement.addContent(propertyY);
		reportElement.addContent(propertyX);
		reportElement.addContent(propertyHeight);

		fillReportElementAttributes(reportElement, context);
		// fillReportElementAttributes always sets mode to Transparent, so this override must come
		// after that call or the barcode would stay transparent.
		reportElement.setAttribute("mode", "Opaque");

		Element code = null;
		// An empty type string is treated like a missing one and gets the default type.
		if (m_attributes.get("type") != null && !m_attributes.get("type").isEmpty()) {
			code = buildCodeElement(context, c, xsi, m_attributes.get("type"), reportElement, barcode);
		} else {
			code = buildCodeElement(context, c, xsi, "Code39 (Extended)", reportElement, barcode);
		}

		barcode.addContent(reportElement);
		barcode.addContent(code);
		return barcode;
	}

	private Element buildCodeElement(JRXMLContext context, Namespace c, Namespace xsi, String codeType, Element reportElement, Element barcode) {
		Element code = null;
		if (codeType != null && !codeType.isEmpty()) {
			// Matching uses exact, case-sensitive key comparison. For example, "POSTNET" takes
			// this branch and becomes a POSTNET element, while "PostNet" falls to the barbecue
			// branch.
			if (codeType.equals(BarcodeTypes.DataMatrix.getKey()) || codeType.equals(BarcodeTypes.RoyalMailCustomer.getKey()) || codeType.equals(BarcodeTypes.EAN8.getKey()) || codeType.equals(BarcodeTypes.UPCE.getKey()) || codeType.equals(BarcodeTypes.POSTNET.getKey())
					|| codeType.equals(BarcodeTypes.Interleaved2Of5.getKey()) || codeType.equals(BarcodeTypes.USPSIntelligentMail.getKey())) {
				code = new Element(codeType, c);
				code.setAttribute("schemaLocation", "http://jasperreports.sourceforge.net/jasperreports/components  http://jasperreports.sourceforge.net/xsd/components.xsd", xsi);
			} else {
				code = new Element("barbecue", c);
				code.setAttribute("schemaLocation", "http://jasperreports.sourceforge.net/jasperreports/components  http://jasperreports.sourceforge.net/xsd/components.xsd", xsi);
				code.setAttribute("type", codeType);
				// drawText is copied only when a text attribute is also present.
				if (m_attributes.get("text") != null && m_attributes.get("drawText") != null) {
					code.setAttribute("drawText", m_attributes.get("drawText"));
				}
			}
		}
		Element codeExpression = new Element("codeExpression", c);
		String textValue = m_attributes.get("text");
		// Text recognised as an expression is translated through the context, and any other text
		// is emitted as a quoted string literal.
		if (ExpressionUtil.checkIfStraightExpression(textValue)) {
			codeExpression.setContent(new CDATA(ExpressionUtil.parseAndBuildExpression(context, textValue)));
		} else {
			// Backslashes are escaped before quotes so the backslashes added for quotes are not
			// doubled. For example, a"b\c becomes "a\"b\\c".
			codeExpression.setContent(new CDATA("\"" + String.valueOf(textValue).replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
		}
		code.addContent(codeExpression);
		return code;
	}

}
