/*
 * Writes a table "columnFooter" element in the components namespace under the "jr" prefix. It
 * takes the node's height, a rowSpan fixed at 1 and each child's generated element.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class COLFOOTERElement extends BaseElement {

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {

		Namespace jr = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");
		Element jrColumnFooter = new Element("columnFooter", jr);
		// The height is taken as stored, which after the transfer is the auto-calculated pixel
		// value.
		Attribute heightAttribute = new Attribute("height", m_attributes.get("height"));
		jrColumnFooter.setAttribute(heightAttribute);

		Attribute rowSpanAttribute = new Attribute("rowSpan", "1");
		jrColumnFooter.setAttribute(rowSpanAttribute);
		
		// The context flag is set before the children are generated, so they all run with it on,
		// and nothing here turns it off again.
		context.setInColFooter(true);

		// rendered
		if (m_attributes.get("rendered") != null) {
		}

		for (BaseElement child : getChildren())
			jrColumnFooter.addContent(child.generateJRXMLElement(context));
		return jrColumnFooter;
	}

}
