/*
 * Maps a row of torder, keyed by orderId within a tenant; itemId is an ordinary string column, and
 * the tenant column is named only in doentity, so it has no getter.
 */
package org.daltenia.ccee.db;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

/**
 * Entity of the database tests: an order line pointing at a DOTestItem.
 */
@doentity(table = "torder", tenantColumn = "tenant")
public class DOTestOrder
{
	/**
	 * The primary key combines tenant and orderId; itemId is a plain column with no foreign key
	 * declared in this DDL.
	 */
	public static final String DDL = "CREATE TABLE torder (tenant varchar(20), orderId varchar(20), itemId varchar(20), PRIMARY KEY (tenant, orderId))";

	String m_orderId;
	String m_itemId;

	@doproperty(key = true)
	public String getOrderId()
	{
		return m_orderId;
	}

	public void setOrderId(String orderId)
	{
		m_orderId = orderId;
	}

	@doproperty
	public String getItemId()
	{
		return m_itemId;
	}

	public void setItemId(String itemId)
	{
		m_itemId = itemId;
	}
}
