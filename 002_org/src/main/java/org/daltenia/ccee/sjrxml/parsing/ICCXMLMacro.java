package org.daltenia.ccee.sjrxml.parsing;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Each object that has its own CCXML tag has to implement this interface
 */
public interface ICCXMLMacro {

  public void setAutoCalculationSJRXML(AutoCalculationSJRXML autoCalculationSJRXML);

  /**
   * Reads the object's settings from its own CCXML element.
   */
  public void parseCCXml(SimpleXMLElement xmlDef);

}
