/*
 * Holds the table name, optional tenant column and buffering flag that map one persisted class to
 * the database.
 */
package org.daltenia.ccee.db.dofw;

public class DOFWEntity {
	public DOFWEntity(
			String table,
			String tenantColumn,
			boolean buffered) {
		m_table = table;
		// The marker "UNDEFINED" leaves the tenant column null.
		if (!"UNDEFINED".equals(tenantColumn))
			m_tenantColumn = tenantColumn;
		m_buffered = buffered;
	}

	String m_table;
	String m_tenantColumn;
	boolean m_buffered = false;

	public String getTable() {
		return m_table;
	}

	public String getTenantColumn() {
		return m_tenantColumn;
	}

	public boolean isBuffered() {
		return m_buffered;
	}
}
