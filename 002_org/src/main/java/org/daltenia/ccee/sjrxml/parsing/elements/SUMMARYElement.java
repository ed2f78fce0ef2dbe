/*
 * Builds a JRXML summary element containing the generated element of each child, in child order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.jdom2.Element;

public class SUMMARYElement extends BaseElement {

  @Override
  public Element generateJRXMLElement(JRXMLContext context) {
    Element summary = new Element("summary");
    for (BaseElement child : this.getChildren()) {
      summary.addContent(child.generateJRXMLElement(context));
    }
    return summary;
  }

  @Override
  public boolean validate() {
    return false;
  }

}
