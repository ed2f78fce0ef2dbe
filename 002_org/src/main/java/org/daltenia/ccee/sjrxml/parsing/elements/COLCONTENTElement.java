/*
 * Parses like any element, but generateJRXMLElement returns null instead of a JRXML element.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class COLCONTENTElement extends BaseElement {

	@Override
	public boolean validate() {
		return false;
	}

	@Override
	public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {
		return null;
	}

}
