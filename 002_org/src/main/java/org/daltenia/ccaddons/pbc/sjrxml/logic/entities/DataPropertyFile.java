/*
 * Bean for a stored property file with an id, name, description and content. It is annotated both
 * for XML binding and for the persistence framework, and its class mapping links the entity to its
 * data context, controller and detail UI classes.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.entities;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;
import org.daltenia.dataapp.logic.meta.doclassmapping;

/**
 * The class names in this mapping are plain strings, so renaming or moving those classes requires
 * updating them here as well.
 */
@XmlRootElement
@doentity
@doclassmapping(
    metaDataId = "",
    entityId = "dataPropertyFile",
    dataContextClassName = "org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DCDataPropertyFile",
    controllerClassName = "org.daltenia.ccaddons.pbc.sjrxml.logic.controller.DataPropertyFileController",
    detailUIClassName = "org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileDetailUI",
    listControllerClassName = "",
    beanGridUIClassName = "")
public class DataPropertyFile implements Serializable {

  /**
   * Entity key, marked key = true on its getter and written as an XML attribute.
   */
  String m_id;

  String m_name;

  String m_description;

  /**
   * Mapped as a child XML element rather than an attribute, unlike the other three fields.
   */
  String m_content;

  @XmlAttribute
  @doproperty(
      key = true)
  public String getId() {
    return m_id;
  }

  public void setId(String id) {
    m_id = id;
  }

  @XmlAttribute
  @doproperty
  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  @XmlAttribute
  @doproperty
  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }

  @XmlElement
  @doproperty
  public String getContent() {
    return m_content;
  }

  public void setContent(String content) {
    m_content = content;
  }

}
