package org.daltenia.ccee.sjrxml.parsing;

import org.jdom2.Element;

/**
 * The corresponding interface for ICCXMLMacro; if the object that parses the ccxml also creates the
 * JRXML element that will be added to the existing JRXML document
 */
public interface IJRXMLMacro {

  public boolean validate();

  // creates the JRXML element of the object
  public Element generateJRXMLElement(JRXMLContext context);

  // for objects that output a string value instead of a JRXML element; empty by default
  default String generateJRXMLString(JRXMLContext context) {
    // Implementations that only produce an element need not override this. Callers get "" by
    // default.
    return "";
  }

}
