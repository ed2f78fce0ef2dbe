/*
 * Holds one table name read from database metadata by JDBCUtils.findTables.
 */
package org.daltenia.ccee.db.jdbc;

public class JDBCTableInfo
{
	String  m_name;

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}
	
	
}
