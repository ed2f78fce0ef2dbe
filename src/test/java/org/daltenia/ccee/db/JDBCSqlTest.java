/*
 * Writes two items through DOFW, then reads them back through the plain JDBC layer, which needs no
 * entity class. A condition string and a sort string are parsed into query objects, and the rows
 * come back as maps keyed by column name. The test then lists the columns of the table and the
 * tables of the database.
 */
package org.daltenia.ccee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.jdbc.JDBCColumnInfo;
import org.daltenia.ccee.db.jdbc.JDBCSql;
import org.daltenia.ccee.db.jdbc.JDBCUtils;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;

/**
 * Table rows as maps, a query string turned into typed conditions, and the metadata of tables and columns.
 */
public class JDBCSqlTest
{
	@Test
	void tablesAreReadWithoutEntityClass()
	{
		new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", DOTestItem.DDL);
		DefaultTenantAccess.associateTenantWithCurrentThread("tj");
		// Clears the items left over from earlier runs, so the count below sees only j1 and j2.
		DOFWSql.delete(DOTestItem.class, new Object[0]);
		DOFWSql.insertObject(new DOTestItem("j1", "small", 3));
		DOFWSql.insertObject(new DOTestItem("j2", "large", 30));

		Object[] query = JDBCUtils.transferQueryStringIntoJDBCQueryObjects("CCEE_DEFAULTCONTEXT", "titem", "amount > 10 and tenant = tj");
		// assertEquals compares against Integer 10, so the parser has turned the text 10 into an
		// Integer, not a String, and placed it at index 2 of the query objects.
		assertEquals(10, query[2]);
		List<Map<String, Object>> rows = JDBCSql.query("titem", query, JDBCUtils.transferSortStringIntoJDBCQueryObjects("id DESC"));
		// Only j2 has an amount above 10, so one row is left, and its name column is read by the
		// key name.
		assertEquals(1, rows.size());
		assertEquals("large", rows.get(0).get("name"));

		List<JDBCColumnInfo> columns = JDBCUtils.findColumnsOfTable("titem");
		// The expected names are in alphabetical order, not the order of the DDL, and the tenant
		// column is included.
		assertEquals(List.of("amount", "id", "name", "tenant"), columns.stream().map(JDBCColumnInfo::getName).toList());
		assertTrue(JDBCUtils.findTables().stream().anyMatch(t -> "titem".equals(t.getName())));
	}
}
