/*
 * Converts a parsed background node into a JRXML "background" element that wraps one "band". The
 * band takes the node's height, fixed split settings, an optional print condition and the
 * generated element of each child, in child order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.CDATA;
import org.jdom2.Element;

/**
 * Dedicated container for the background area.
 */
public class BACKGROUNDElement extends BaseElement {

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Element background = new Element("background");
		Element band = new Element("band");
		if (m_attributes.get("height") != null)
			band.setAttribute("height", m_attributes.get("height"));

		// Both split attributes are written whatever the source says, unlike the band element,
		// which copies splitType from its own attributes.
		band.setAttribute("isSplitAllowed", "true");
		band.setAttribute("splitType", "Stretch");

		// rendered
		if (m_attributes.containsKey("rendered")) {
			org.jdom2.Element printWhenExpression = new org.jdom2.Element("printWhenExpression");
			printWhenExpression.setContent(new CDATA(calculateRenderedAttributeSJRXMLValue(context)));
			band.addContent(printWhenExpression);
		}
		for (BaseElement child : getChildren())
			band.addContent(child.generateJRXMLElement(context));
		background.addContent(band);
		return background;
	}

	@Override
	public boolean validate() {
		return false;
	}

}
