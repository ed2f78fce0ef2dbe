/*
 * Wraps the band output produced by BANDElement in a pageHeader element, so a header band becomes
 * the report's page header.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class HEADERElement
  extends BANDElement
{
  public HEADERElement()
  {
  }

  public Element generateJRXMLElement(JRXMLContext context_p)
  {
    Element result_p = new Element("pageHeader");
    result_p.addContent(super.generateJRXMLElement(context_p));
    return result_p;
  }
}
