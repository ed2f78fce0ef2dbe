/*
 * Exercises the object mapping layer on two small test tables created from their DDL. The tests
 * cover queries built from condition and order arrays, updates and deletes, tenant separation, and
 * finders that follow a key either to the database or through a cache. Text search across columns
 * and dropping a table are covered as well. Before every test the tables are created if needed,
 * emptied, and refilled for tenant t1 with three items: a with 5, b and c with 12.
 */
package org.daltenia.ccee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.daltenia.ccee.db.cache.CACHESql;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.dofw.finder.FI;
import org.daltenia.ccee.db.dofw.finder.FinderCACHE;
import org.daltenia.ccee.db.dofw.finder.FinderDOFW;
import org.daltenia.ccee.db.dofw.util.DOFWDatabaseAdmin;
import org.daltenia.ccee.db.jdbc.JDBCSql;
import org.daltenia.ccee.db.jdbc.JDBCUtils;
import org.daltenia.ccee.db.textquery.DOFWTextQuery;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * DOFW on the test database: entity mapping, finders, text search, dropping a table.
 */
public class DOFWSqlTest
{
	@BeforeEach
	void prepare()
	{
		// Before every test but the first the tables already exist, and the call must still report
		// success.
		assertTrue(new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", DOTestItem.DDL + ";" + DOTestOrder.DDL));
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
		// An empty condition array deletes without restriction, so each test starts from the same
		// three items.
		DOFWSql.delete(DOTestItem.class, new Object[0]);
		DOFWSql.delete(DOTestOrder.class, new Object[0]);
		DOFWSql.insertObject(new DOTestItem("a", "Apple", 5));
		DOFWSql.insertObject(new DOTestItem("b", "Banana", 12));
		DOFWSql.insertObject(new DOTestItem("c", "Cherry", 12));
	}

	@Test
	void entityIsReadWrittenAndQueried()
	{
		assertEquals("Banana", DOFWSql.queryOne(DOTestItem.class, "id", "b").getName());
		// Conditions are flat triples joined by AND, and ordering is a column with a direction:
		// amount > 10 keeps b and c, and LIKE %an% then keeps only Banana.
		List<DOTestItem> big = DOFWSql.query(DOTestItem.class, new Object[] { "amount", ">", 10, "AND", "name", "LIKE", "%an%" },
				new Object[] { "id", "DESC" });
		assertEquals(1, big.size());
		assertEquals("b", big.get(0).getId());
		// With a limit of 1 and id descending, the top row is c.
		assertEquals("c", DOFWSql.queryTop(DOTestItem.class, 1, new Object[0], new Object[] { "id", "DESC" }).get(0).getId());
		// The distinct amounts are 5 and 12, giving two rows; the SUM of amount is 5 + 12 + 12 =
		// 29.
		assertEquals(2, DOFWSql.queryDistinct(DOTestItem.class, new String[] { "amount" }, new Object[0]).size());
		assertEquals(29, ((Number) DOFWSql.queryFunction(DOTestItem.class, "SUM", "amount", new Object[0])).intValue());

		DOTestItem a = DOFWSql.queryOne(DOTestItem.class, "id", "a");
		a.setAmount(7);
		// Update and delete return true when they succeed, and each change is checked by reading
		// the row again.
		assertTrue(DOFWSql.updateObject(a));
		assertEquals(7, DOFWSql.queryOne(DOTestItem.class, "id", "a").getAmount());
		assertTrue(DOFWSql.deleteObject(a));
		assertNull(DOFWSql.queryOne(DOTestItem.class, "id", "a"));

		// the tenant column is filled from the current tenant, and other tenants see nothing
		assertEquals("t1", JDBCSql.queryOne("titem", new Object[] { "id", "=", "b" }, null).get("tenant"));
		DefaultTenantAccess.associateTenantWithCurrentThread("t2");
		assertEquals(0, DOFWSql.query(DOTestItem.class).size());
	}

	@Test
	void findersFollowRelatedEntities()
	{
		DOTestOrder order = new DOTestOrder();
		order.setOrderId("o1");
		order.setItemId("c");
		DOFWSql.insertObject(order);
		// Both finder forms resolve the order's itemId c to its item: FI.map names the source and
		// target properties, while FI.fkey names only the source.
		assertEquals("Cherry", new FinderDOFW(order).to(DOTestItem.class, FI.map("itemId", "id")).getName());
		assertEquals("Cherry", new FinderDOFW(order).to(DOTestItem.class, FI.fkey("itemId")).getName());

		CACHESql cache = new CACHESql();
		// The cached finder keeps the item in the CACHESql, so after the row is deleted the cache
		// still returns the same instance while a direct query finds nothing.
		DOTestItem cached = new FinderCACHE(cache, order).to(DOTestItem.class, FI.map("itemId", "id"));
		DOFWSql.delete(DOTestItem.class, new Object[] { "id", "=", "c" });
		assertSame(cached, cache.queryOne(DOTestItem.class, "id", "=", "c"));
		assertNull(DOFWSql.queryOne(DOTestItem.class, "id", "c"));
	}

	@Test
	void textQuerySearchesStringAndNumberColumns()
	{
		// The text an matches only Banana, while 12 matches the amount of b and c; an empty text
		// with a top limit of 1 yields one row.
		List<DOTestItem> found = DOFWTextQuery.instance().queryByText(DOTestItem.class, "an");
		assertEquals(1, found.size());
		assertEquals("Banana", found.get(0).getName());
		assertEquals(2, DOFWTextQuery.instance().queryByText(DOTestItem.class, "12").size());
		assertEquals(1, DOFWTextQuery.instance().queryTopByText(DOTestItem.class, "", 1).size());
	}

	@Test
	void dropTableRemovesTheEntityTable()
	{
		// Only torder is dropped and titem stays; the next test's setup creates torder again from
		// its DDL.
		DOFWDatabaseAdmin.instance().dropTable(DOTestOrder.class);
		assertFalse(JDBCUtils.findTables().stream().anyMatch(t -> "torder".equals(t.getName())));
		assertTrue(JDBCUtils.findTables().stream().anyMatch(t -> "titem".equals(t.getName())));
	}
}
