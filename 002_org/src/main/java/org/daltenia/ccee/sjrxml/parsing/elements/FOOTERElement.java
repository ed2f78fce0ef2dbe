/*
 * Wraps the element that BANDElement generates inside a pageFooter tag, reusing the band logic
 * unchanged.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class FOOTERElement extends BANDElement{

    public FOOTERElement() {
    }

    public Element generateJRXMLElement(JRXMLContext context) {
        org.jdom2.Element pageFooter = new org.jdom2.Element("pageFooter");
        pageFooter.addContent(super.generateJRXMLElement(context));
        return pageFooter;
    }

}
