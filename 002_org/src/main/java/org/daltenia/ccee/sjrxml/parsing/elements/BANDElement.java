/*
 * Turns a band node into a JRXML "band". Height is copied when present, and splitType is copied or
 * defaults to "Stretch". A rendered attribute becomes a printWhenExpression, and then each child's
 * generated element is appended in child order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.CDATA;
import org.jdom2.Element;

/**
 * Container with repeated elements
 */
public class BANDElement extends BaseElement implements IConstantsElementNames {

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Element band = new Element("band");
		if (m_attributes.containsKey("height"))
			band.setAttribute("height", m_attributes.get("height"));
		// containsKey is true even for a key mapped to null, so only a key that is absent from the
		// map gets the "Stretch" default.
		if (m_attributes.containsKey("splitType"))
			band.setAttribute("splitType", m_attributes.get("splitType"));
		else
			band.setAttribute("splitType", "Stretch");
		// rendered
		if (m_attributes.containsKey("rendered")) {
			org.jdom2.Element printWhenExpression = new org.jdom2.Element("printWhenExpression");
			printWhenExpression.setContent(new CDATA(calculateRenderedAttributeSJRXMLValue(context)));
			band.addContent(printWhenExpression);
		}

		// Every child gets the same context object, so state one child sets on it is visible to
		// the children generated after it.
		for (BaseElement child : getChildren())
			band.addContent(child.generateJRXMLElement(context));
		return band;
	}

	@Override
	public boolean validate() {
		return false;
	}

}
