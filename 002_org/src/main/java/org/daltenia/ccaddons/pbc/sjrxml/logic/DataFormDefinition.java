package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root element; every field except xml is an attribute. DataLogic saves it only when id,
 * name, category and dddId are non-blank.
 */
@XmlRootElement
public class DataFormDefinition implements Serializable {
	
	/**
	 * ID of the instance of the definition
	 */
	String m_id;
	
	/**
	 * human readable name of the definition
	 */
	String m_name;
	
	/**
	 * description of the definition
	 */
	String m_description;
	
	/**
	 * category Id for grouping
	 */
	String m_categoryId;
	
	/**
	 * xml of the data form
	 */
	String m_xml;
	
	/**
	 * id of the referenced DynData definition
	 */
	String m_dddId;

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

	@XmlAttribute
	public String getDddId() {
		return m_dddId;
	}

	public void setDddId(String dddId) {
		m_dddId = dddId;
	}

	/**
	 * On save, a blank xml is replaced with an empty sjrxml.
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
