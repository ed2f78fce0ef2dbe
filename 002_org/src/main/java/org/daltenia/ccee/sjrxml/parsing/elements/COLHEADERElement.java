/*
 * Builds a JasperReports components-namespace columnHeader element, copying height and an optional
 * style from the parsed attributes and fixing rowSpan at one. It then appends the JRXML that each
 * child element generates.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Namespace;

public class COLHEADERElement extends BaseElement {

    public COLHEADERElement() {
    }

    public boolean validate() {
        return false;
    }

    public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {

        Namespace jr = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");
        org.jdom2.Element jrColumnHeader = new org.jdom2.Element("columnHeader", jr);
        jrColumnHeader.setAttribute(new org.jdom2.Attribute("height", m_attributes.get("height")));
        // The rowSpan is always one, whatever the source attributes hold.
        jrColumnHeader.setAttribute(new org.jdom2.Attribute("rowSpan", "1"));
        if (m_attributes.containsKey("style")) {
            jrColumnHeader.setAttribute(new org.jdom2.Attribute("style", m_attributes.get("style")));
        }

        for (BaseElement child : getChildren()) {
            // Children are converted with the same context and nested in their original order.
            jrColumnHeader.addContent(child.generateJRXMLElement(context));
        }
        return jrColumnHeader;
    }
}
