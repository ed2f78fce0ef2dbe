/*
 * Renders a grid footer as a jr:tableFooter with its height, an optional style, an optional
 * padding box and then the generated elements of its children in order. A border produces a border
 * style, with the backcolor folded into the same style when present. A backcolor alone gets its
 * own style only when no border style was set. Style names are prefixed with the element name.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.Map;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.Namespace;

public class GRIDFOOTERElement extends BaseElement {

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {        
        Namespace jr = Namespace.getNamespace("jr","http://jasperreports.sourceforge.net/jasperreports/components");        
        org.jdom2.Element jrTableFooter = new org.jdom2.Element("tableFooter", jr);
        jrTableFooter.setAttribute(new Attribute("height", m_attributes.get("height")));
        
        // When both border and backcolor are present, the backcolor goes into the border style,
        // because only one style attribute can be set.
        if (m_attributes.get("border") != null) {
            String styleName = "";
            Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
            if (m_attributes.get("backcolor") != null) {
                styleName = new StylesGenerator().createBorderStyleAndReturnName(this.getElementName() + "BorderStyle", "backcolor",m_attributes.get("backcolor"), context, m_attributes, borderAttributes);
            }
            else {
                styleName = new StylesGenerator().createBorderStyleAndReturnName(this.getElementName() + "BorderStyle", context, m_attributes, borderAttributes);
            }
            jrTableFooter.setAttribute(new Attribute("style", styleName)); 
        }

        if (m_attributes.get("padding")!= null) {
                // The padding is converted to a pixel inset before the padding box is built, and
                // the box precedes any child content.
                String padding = Inset.convertInsetIntoPixelInset(m_attributes.get("padding"));
                jrTableFooter.addContent(new StylesGenerator().createPaddingBoxElement(padding));
        }
        
        // This branch applies only when no border style was set, so a border style is never
        // overwritten.
        if (m_attributes.get("backcolor") != null && jrTableFooter.getAttributeValue("style") == null) {
                String styleName = new StylesGenerator().createBackColorStyleAndReturnName(this.getElementName() + "BackColorStyle", context, m_attributes);
                jrTableFooter.setAttribute(new Attribute("style", styleName));  
        }
                               
    // Children are generated in document order and appended after the padding box.
    for (BaseElement child : this.getChildren()) {
        jrTableFooter.addContent(child.generateJRXMLElement(context));
    }    
    
    return jrTableFooter;   
    }



}
