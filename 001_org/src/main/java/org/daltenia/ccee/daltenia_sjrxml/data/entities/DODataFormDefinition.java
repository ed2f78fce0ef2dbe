/*
 * A serializable bean for one row of the tenant-scoped TABDataFormDefinition table: a key id, a
 * required name and category id, an optional description, an XML body and the id of a related
 * dynamic data definition. Each property pairs a P_ name constant with a package-private field and
 * a plain getter and setter. Annotations on each getter set column order, key flag, length limits,
 * mandatory flags and empty-to-null handling for the persistence framework, and expose each value
 * as an XML attribute through JAXB. The class mapping names the data context, controller and UI
 * classes for this entity as strings, which must follow any rename of those classes.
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
 * Form Definition
 */
@XmlRootElement
@doentity(
	table = "TABDataFormDefinition",
	tenantColumn = "tenant")
@doclassmapping(
		metaDataId="daltenia_sjrxml",
		entityId="dataFormDefinition",
		dataContextClassName = "org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataFormDefinition",
		controllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataFormDefinitionController",
		detailUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionDetail",
		listControllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataFormDefinitionListController",
		beanGridUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionBeanGrid")
public class DODataFormDefinition implements Serializable 
{
	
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
		// Key property, at most 50 characters, marked to turn empty input into null.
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
		// Mandatory, at most 100 characters.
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
		mandatory = true,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getCategoryId()
	{
		// Mandatory here, unlike the optional category id of the dynamic data definition; at most
		// 50 characters.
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
		// Up to 1,000,000 characters, written as one escaped XML attribute value.
		return m_xml;
	}

	public void setXml(String xml)
	{ 
		m_xml = xml; 
	}
	
	/**
	 * Id of the related dynamic data definition
	 */
	public static final String P_dddId="dddId";
	String m_dddId;
	@doproperty(sequence = 6)
	@dovalidationinfo(
		charMaxLength = 50,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getDddId()
	{
		// Sequence 6 makes this the last column; its 50-character limit equals the id limit of
		// DODataDynDataDefinition, so any id that fits there fits here.
		return m_dddId;
	}

	public void setDddId(String dddId)
	{ 
		m_dddId = dddId; 
	}
	
}
