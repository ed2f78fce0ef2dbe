/*
 * Renders a checkbox as a JRXML textField. Its reportElement carries PDF form-field properties
 * that make it a check-style field, plus the shared position attributes with an Opaque mode. A box
 * with a pen of line width 1 follows.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class CHECKBOXElement extends BaseElement {

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Element reportElement = new Element("reportElement");
		Element checkBoxPropertyType = new Element("property");
		checkBoxPropertyType.setAttribute("name", "net.sf.jasperreports.export.pdf.field.type");
		checkBoxPropertyType.setAttribute("value", "Check");
		Element checkBoxPropertyCheckType = new Element("property");
		checkBoxPropertyCheckType.setAttribute("name", "net.sf.jasperreports.export.pdf.field.check.type");
		checkBoxPropertyCheckType.setAttribute("value", "Check");
		Element checkBoxPropertyChecked = new Element("property");
		checkBoxPropertyChecked.setAttribute("name", "net.sf.jasperreports.export.pdf.field.checked");
		// When selected is absent, the checked property is written with a name but no value
		// attribute.
		if (m_attributes.get("selected") != null) {
			checkBoxPropertyChecked.setAttribute("value", m_attributes.get("selected"));
		}

		// The properties are added before fillReportElementAttributes runs, so they precede any
		// printWhenExpression it appends.
		reportElement.addContent(checkBoxPropertyType);
		reportElement.addContent(checkBoxPropertyCheckType);
		reportElement.addContent(checkBoxPropertyChecked);

		fillReportElementAttributes(reportElement, context);
		// This must come after fillReportElementAttributes, which sets mode to Transparent.
		reportElement.setAttribute("mode", "Opaque");

		Element box = new Element("box");

		Element checkBoxPen = new Element("pen");
		checkBoxPen.setAttribute("lineWidth", "1");
		box.addContent(checkBoxPen);

		Element checkBox = new Element("textField");
		checkBox.addContent(reportElement);

		checkBox.addContent(box);
		return checkBox;
	}

}
