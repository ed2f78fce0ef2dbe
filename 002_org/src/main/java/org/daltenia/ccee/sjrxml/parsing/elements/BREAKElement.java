/*
 * Produces a JRXML "break" whose reportElement carries the shared position and size attributes.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class BREAKElement extends BaseElement {

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Element reportElement = new Element("reportElement");
		fillReportElementAttributes(reportElement, context);
		Element breakElement = new Element("break");
		breakElement.addContent(reportElement);
		// The breaktype value is passed through unchanged as the break's type, and "Page" is used
		// when breaktype is absent.
		if (m_attributes.get("breaktype") != null) {
			breakElement.setAttribute("type", m_attributes.get("breaktype"));
		} else {
			breakElement.setAttribute("type", "Page");
		}
		return breakElement;
	}

}
