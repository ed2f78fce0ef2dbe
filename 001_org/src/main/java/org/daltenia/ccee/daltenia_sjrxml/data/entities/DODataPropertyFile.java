/*
 * A serializable bean for one row of the tenant-scoped TABDataPropertyFile table: a key id, a
 * required name, an optional description and a large text content. Each property pairs a P_ name
 * constant with a package-private field and a plain getter and setter, and getter annotations give
 * the persistence framework column order, key flag, length limits and empty-to-null handling while
 * JAXB exposes each value as an XML attribute. The class mapping names this entity's data context,
 * controller and UI classes as strings.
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
 * Property file 
 */
@XmlRootElement
@doentity(
	table = "TABDataPropertyFile",
	tenantColumn = "tenant")
@doclassmapping(
		metaDataId="daltenia_sjrxml",
		entityId="dataPropertyFile",
		dataContextClassName = "org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataPropertyFile",
		controllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataPropertyFileController",
		detailUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileDetail",
		listControllerClassName = "org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataPropertyFileListController",
		beanGridUIClassName = "org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileBeanGrid")
public class DODataPropertyFile implements Serializable 
{
	
	public static final String P_id="id";
	String m_id;
	@doproperty(
		key = true,
		sequence = 1)
	@dovalidationinfo(
		charMaxLength = 100,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getId()
	{
		// Key property allowing 100 characters, twice the 50 used for the ids of the two
		// definition entities.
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
		// The only mandatory property, at most 100 characters.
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
	
	public static final String P_content="content";
	String m_content;
	@doproperty(sequence = 4)
	@dovalidationinfo(
		charMaxLength = 1000000,
		convertEmptyToNull = true)
	@XmlAttribute
	public String getContent()
	{
		// Up to 1,000,000 characters, serialized as a single escaped XML attribute value.
		return m_content;
	}

	public void setContent(String content)
	{ 
		m_content = content; 
	}
	
}
