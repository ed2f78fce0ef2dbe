/*
 * Pairs an attribute name with a class name for a DynDataDefinition, both bound as XML attributes.
 */
package org.daltenia.ccee.dyndata.meta;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.io.Serializable;

public class DynDataDefinitionAttribute implements Serializable {

  String m_name;
  
  String m_className;
  
  /**
   * JAXB needs this no-argument constructor to create instances while unmarshalling.
   */
  public DynDataDefinitionAttribute() {
    
  }
  
  public DynDataDefinitionAttribute(String name, String className) {
    m_name= name;
    m_className = className;
  }

  @XmlAttribute
  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  @XmlAttribute
  public String getClassName() {
    return m_className;
  }

  public void setClassName(String className) {
    m_className = className;
  }
  
}
