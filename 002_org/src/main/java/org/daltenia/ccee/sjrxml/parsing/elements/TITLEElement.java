/*
 * Wraps the band produced by the parent class's generation in a JRXML title element.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class TITLEElement extends BANDElement {

  @Override
  public Element generateJRXMLElement(JRXMLContext context) {
    Element title = new Element("title");
    title.addContent(super.generateJRXMLElement(context));
    return title;
  }
}
