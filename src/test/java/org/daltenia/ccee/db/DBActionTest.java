package org.daltenia.ccee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.daltenia.ccee.db.dofw.DBConnectionPool;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;

/**
 * Statements of nested actions share one connection and commit at the outer end; a failure rolls back.
 */
public class DBActionTest
{
	@Test
	void nestedActionsShareOneTransaction()
	{
		new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", DOTestItem.DDL);
		DefaultTenantAccess.associateTenantWithCurrentThread("tx");
		DOFWSql.delete(DOTestItem.class, new Object[0]);

		assertThrows(Error.class, () -> new DBAction()
		{
			@Override
			protected void run() throws Exception
			{
				Connection outer = getConnection();
				DOFWSql.insertObject(new DOTestItem("x1", "first", 1));
				new DBAction()
				{
					@Override
					protected void run() throws Exception
					{
						assertSame(outer, getConnection());
					}
				};
				throw new Exception("fails after the insert");
			}
		});
		assertNull(DOFWSql.queryOne(DOTestItem.class, "id", "x1"));

		// an isolated action commits on its own, even when the surrounding action fails
		assertThrows(Error.class, () -> new DBAction()
		{
			@Override
			protected void run() throws Exception
			{
				DOFWSql.insertObject(new DOTestItem("x2", "outer", 2));
				new DBIsolatedAction()
				{
					@Override
					protected void run() throws Exception
					{
						DOFWSql.insertObject(new DOTestItem("x3", "isolated", 3));
					}
				};
				throw new Exception("fails after both inserts");
			}
		});
		assertNull(DOFWSql.queryOne(DOTestItem.class, "id", "x2"));
		assertEquals("isolated", DOFWSql.queryOne(DOTestItem.class, "id", "x3").getName());

		// with pooling, the connection of one action is handed to the next one
		DBAccess.initUsePooledConnectionByDefault(true);
		try
		{
			Connection[] used = new Connection[2];
			new DBAction() { protected void run() { used[0] = getConnection(); } };
			new DBAction() { protected void run() { used[1] = getConnection(); } };
			assertSame(used[0], used[1]);
		} finally
		{
			DBAccess.initUsePooledConnectionByDefault(false);
			DBConnectionPool.closeAllConnections();
		}
	}
}
