/*
 * A serializable bean for one row of the tenant-scoped TABDataDynDataDefinition table: a key id, a
 * required name, an optional description and category id, and an XML text body. Each property
 * pairs a P_ name constant with a package-private field and a plain getter and setter. Annotations
 * on each getter give the persistence framework the column order, key flag, length limits and
 * empty-to-null flag, and JAXB exposes each value as an XML attribute. The class mapping links the
 * entity id to its data context, controller and UI classes by fully qualified name strings, so
 * renaming any of those classes means editing these strings.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.entities;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.logic.meta.dovalidationinfo;

/**
 * Dynamic Data Definition 
 */
@XmlRootElement
@doentity(
	table = "TABDataDynDataDefinition",
	tenantColumn = "tenant")
@doclassmapping(
		metaDataId="daltenia_sjrxml",
		entityId="dataDynDataDefinition",
		dataContextClassName = "org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataDynDataDefinition",
		controllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataDynDataDefinitionController",
		detailUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataDynDataDefinitionDetail",
		listControllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataDynDataDefinitionListController",
		beanGridUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataDynDataDefinitionBeanGrid")
public class DODataDynDataDefinition implements Serializable 
{

	/**
	 * Each P_ constant holds the property name spelled as its getter implies, for example
	 * getCategoryId gives "categoryId"; keep the two in step when renaming a property.
	 */
	public static final String P_id="id";
	String m_id;
	@doproperty(
		key = true,
		sequence = 1)
	@dovalidationinfo(
		charMaxLength = 50,
		convertEmptyToNull = true)
	@XmlAttribute	
	public String getId()
	{
		// The only key property, at most 50 characters; it is marked so that empty input becomes
		// null.
		return m_id;
	}
			
	public void setId(String id) 
	{ 
		m_id = id; 
	}
	
	public static final String P_name="name";
	String m_name;
	@doproperty(sequence = 2)
	@dovalidationinfo(
		charMaxLength = 100,
		mandatory = true,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getName()
	{
		// The only property in this class marked mandatory, at most 100 characters.
		return m_name;
	}

	public void setName(String name) 
	{ 
		m_name = name; 
	}
	
	public static final String P_description="description";
	String m_description;
	@doproperty(sequence = 3)
	@dovalidationinfo(
		charMaxLength = 500,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description) 
	{ 
		m_description = description; 
	}
	
	public static final String P_categoryId="categoryId";
	String m_categoryId;
	@doproperty(sequence = 4)
	@dovalidationinfo(
		charMaxLength = 50,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getCategoryId()
	{
		// Optional here, at most 50 characters, while the form definition marks its category id as
		// mandatory.
		return m_categoryId;
	}

	public void setCategoryId(String categoryId)
	{ 
		m_categoryId = categoryId; 
	}
	
	public static final String P_xml="xml";
	String m_xml;
	@doproperty(sequence = 5)
	@dovalidationinfo(
		charMaxLength = 1000000,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getXml()
	{
		// Allows up to 1,000,000 characters; because it is an XML attribute, stored XML text is
		// written as one escaped attribute value, not as nested elements.
		return m_xml;
	}

	public void setXml(String xml)
	{ 
		m_xml = xml; 
	}
	
}
