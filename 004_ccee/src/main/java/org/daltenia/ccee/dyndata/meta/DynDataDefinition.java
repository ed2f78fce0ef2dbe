/*
 * Holds one JAXB-bound definition of a dynamic data item: its id, data context, and the settings
 * for each possible source, namely a DOFW class with query and sort, a property file, an XML file,
 * a JSON file or a table with query and sort. Plain settings map to XML attributes; the script is
 * a nested element. Definitions nest through the child list, and each definition carries regular
 * and virtual attribute lists. The class has no logic beyond getters, setters and a map-based
 * toString.
 */
package org.daltenia.ccee.dyndata.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.daltenia.util.valuemgmt.PojoManager;

/**
 * With no name given, JAXB derives the root element name from the class name.
 */
@XmlRootElement
public class DynDataDefinition implements Serializable {

  String m_id;

  /**
   * Defaults to false and is written as an isList attribute, derived from the getIsList getter.
   */
  boolean m_isList = false;

  String m_dataContextName;

  String m_className;

  String m_dofwQuery;

  String m_dofwSort;

  String  m_propertyFilePath;
  
  ENUMPropertyFileReadingType m_propertyFileReadingType;

  String m_xmlFilePath;

  ENUMFileReadingType m_xmlFileReadingType;

  String m_jsonFilePath;

  ENUMFileReadingType m_jsonFileReadingType;

  String m_tableName;

  String m_tableQuery;

  String m_tableSort;
  
  /**
   * Null by default; JAXB writes no script element while it stays null.
   */
  String m_script = null;

  /**
   * Starts as an empty list so unmarshalled or hand-built definitions can append children
   * directly.
   */
  List<DynDataDefinition> m_children = new ArrayList<DynDataDefinition>();

  List<DynDataDefinitionAttribute> m_attributes = new ArrayList<DynDataDefinitionAttribute>();

  /**
   * Kept separate from m_attributes and written under a different element name.
   */
  List<DynDataDefinitionAttribute> m_virtualAttributes = new ArrayList<DynDataDefinitionAttribute>();

  @XmlAttribute
  public String getId() {
    return m_id;
  }

  public void setId(String id) {
    m_id = id;
  }

  @XmlAttribute
  public String getDataContextName() {
    return m_dataContextName;
  }

  public void setDataContextName(String dataContextName) {
    m_dataContextName = dataContextName;
  }

  @XmlAttribute
  public String getClassName() {
    return m_className;
  }

  public void setClassName(String className) {
    m_className = className;
  }

  @XmlAttribute
  public String getDofwQuery() {
    return m_dofwQuery;
  }

  public void setDofwQuery(String dofQuery) { 
    m_dofwQuery = dofQuery;
  }

  @XmlAttribute
  public String getDofwSort() {
    return m_dofwSort;
  }

  public void setDofwSort(String dofSort) {
    m_dofwSort = dofSort;
  }
 
  /**
   * Written as element text rather than an attribute.
   */
  @XmlElement
  public String getScript() {
    return m_script;
  }

  // sets the script directly
  public void setScript(String script) {
    m_script = script;
  }
 

  /**
   * Each nested definition is written as a repeated child element of the same type, so definitions
   * can form a tree of any depth.
   */
  @XmlElement(name ="child")
  public List<DynDataDefinition> getChildren() {
    return m_children;
  }

  /**
   * Stores the given list reference itself, replacing the default empty list.
   */
  public void setChildren(List<DynDataDefinition> children) {
    m_children = children;
  }

  @XmlAttribute
  public boolean getIsList() {
    return m_isList;
  }

  public void setIsList(boolean isList) {
    m_isList = isList;
  }

  @XmlElement(name ="attribute")
  public List<DynDataDefinitionAttribute> getAttributes() {
    return m_attributes;
  }

  /**
   * Despite the parameter name, this replaces the regular attribute list, not the virtual one.
   */
  public void setAttributes(List<DynDataDefinitionAttribute> virtualAttributes) {
    m_attributes = virtualAttributes;
  }

  @XmlElement(name = "virtualAttribute")
  public List<DynDataDefinitionAttribute> getVirtualAttributes() {
    return m_virtualAttributes;
  }

  public void setVirtualAttributes(List<DynDataDefinitionAttribute> virtualAttributes) {
    m_virtualAttributes = virtualAttributes;
  }

  @XmlAttribute
  public String getPropertyFilePath() {
    return m_propertyFilePath;
  }

  public void setPropertyFilePath( String propertyFilePath) { 
    m_propertyFilePath = propertyFilePath;
  }

  @XmlAttribute
  public ENUMPropertyFileReadingType getPropertyFileReadingType() {
    return m_propertyFileReadingType;
  }

  public void setPropertyFileReadingType(ENUMPropertyFileReadingType propertyFileReadingType) {
    m_propertyFileReadingType = propertyFileReadingType;
  }
  
  @XmlAttribute
  public String getXmlFilePath() {
    return m_xmlFilePath;
  }

  public void setXmlFilePath(String xmlFile) {
    m_xmlFilePath = xmlFile;
  }

  @XmlAttribute
  public ENUMFileReadingType getXmlFileReadingType() {
    return m_xmlFileReadingType;
  }

  public void setXmlFileReadingType(ENUMFileReadingType xmlFileReadingType) {
    m_xmlFileReadingType = xmlFileReadingType;
  }

  @XmlAttribute
  public String getJsonFilePath() {
    return m_jsonFilePath;
  }

  public void setJsonFilePath( String jsonFilePath) { 
    m_jsonFilePath = jsonFilePath;
  }

  @XmlAttribute
  public ENUMFileReadingType getJsonFileReadingType() {
    return m_jsonFileReadingType;
  }

  public void setJsonFileReadingType(ENUMFileReadingType jsonFileReadingType) {
    m_jsonFileReadingType = jsonFileReadingType;
  }

  
  @XmlAttribute
  public String getTableName() {
    return m_tableName;
  }

  public void setTableName( String tableName) { 
    m_tableName = tableName;
  }

  @XmlAttribute
  public String getTableQuery() {
    return m_tableQuery;
  }

  public void setTableQuery( String tableQuery) { 
    m_tableQuery = tableQuery;
  }

  @XmlAttribute
  public String getTableSort() {
    return m_tableSort;
  }

  public void setTableSort( String tableSort) { 
    m_tableSort = tableSort;
  }
  
  @Override
  public String toString() {
    // Converts the bean's properties into a map through PojoManager and prints that map.
    Map<String, Object> m = PojoManager.transferPojoIntoMap(this);
    return m.toString();
  }
}
