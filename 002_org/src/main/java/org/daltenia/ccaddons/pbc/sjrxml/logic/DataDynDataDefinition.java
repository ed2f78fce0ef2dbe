/*
 * JAXB bean for a stored DynData definition. Id, name, description and category id map to XML
 * attributes, while the definition itself is carried as an element. DataLogic requires id, name
 * and category to be non-empty before it saves.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataDynDataDefinition implements Serializable {

	String m_id;

	String m_name;

	String m_description;

	String m_categoryId;

	String m_xml; // serialized DynData definition

	@XmlAttribute
	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	@XmlAttribute
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	@XmlAttribute
	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * The value is itself marshalled XML, as built in DataLogic.createDataDynDataDefintion.
	 */
	@XmlElement
	public String getXml() {
		return m_xml;
	}

	public void setXml(String xml) {
		m_xml = xml;
	}

	@XmlAttribute
	public String getCategoryId() {
		return m_categoryId;
	}

	public void setCategoryId(String categoryId) {
		m_categoryId = categoryId;
	}

}
