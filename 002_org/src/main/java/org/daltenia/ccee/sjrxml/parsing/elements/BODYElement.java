/*
 * Emits a JRXML "detail" element with no attributes of its own, holding the generated element of
 * each child in child order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class BODYElement extends BaseElement {

	@Override
	public Element generateJRXMLElement(JRXMLContext context) {
		Element body = new Element("detail");
		for (BaseElement child : getChildren())
			body.addContent(child.generateJRXMLElement(context));
		return body;
	}

	@Override
	public boolean validate() {
		return false;
	}

}
