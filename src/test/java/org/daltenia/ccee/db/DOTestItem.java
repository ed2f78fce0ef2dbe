/*
 * Maps one row of titem to a bean: the doentity annotation names the table and its tenant column,
 * and each doproperty getter marks a column, with getId marked as the key.
 */
package org.daltenia.ccee.db;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

/**
 * Entity of the database tests: table titem, one row per tenant and id.
 */
@doentity(table = "titem", tenantColumn = "tenant")
public class DOTestItem
{
	/**
	 * The tenant column has no property here and is only named in tenantColumn; together with id
	 * it forms the primary key, so two tenants may each hold an item with the same id.
	 */
	public static final String DDL = "CREATE TABLE titem (tenant varchar(20), id varchar(20), name varchar(50), amount integer, PRIMARY KEY (tenant, id))";

	String m_id;
	String m_name;
	int m_amount;

	public DOTestItem()
	{
	}

	public DOTestItem(String id, String name, int amount)
	{
		m_id = id;
		m_name = name;
		m_amount = amount;
	}

	@doproperty(key = true)
	public String getId()
	{
		return m_id;
	}

	public void setId(String id)
	{
		m_id = id;
	}

	@doproperty
	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	@doproperty
	public int getAmount()
	{
		return m_amount;
	}

	public void setAmount(int amount)
	{
		m_amount = amount;
	}
}
