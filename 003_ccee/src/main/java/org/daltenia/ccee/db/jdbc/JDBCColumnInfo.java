/*
 * A plain mutable holder for one column's metadata: its name, numeric data type, type name and
 * size, as JDBCUtils fills them from database column metadata.
 */
package org.daltenia.ccee.db.jdbc;

public class JDBCColumnInfo
{
	String  m_name;
	
	/**
	 * Boxed so an unset type stays null, which the JDBCUtils type providers check before mapping.
	 */
	Integer m_dataType;
	String  m_typeName;
	Integer m_columnSize;

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public Integer getDataType()
	{
		return m_dataType;
	}

	public void setDataType(Integer dataType)
	{
		m_dataType = dataType;
	}

	public String getTypeName()
	{
		return m_typeName;
	}

	public void setTypeName(String typeName)
	{
		m_typeName = typeName;
	}

	public Integer getColumnSize()
	{
		return m_columnSize;
	}

	public void setColumnSize(Integer columnSize)
	{
		m_columnSize = columnSize;
	}
	
	
}
