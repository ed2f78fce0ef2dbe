package org.daltenia.ccee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.dofw.trace.ITrace;
import org.daltenia.ccee.db.jdbc.JDBCSql;
import org.daltenia.ccee.db.util.StreamStoreJDBCConnectionProvider;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;

/**
 * With db_traceclassname set, DOFW writes reach the configured trace; the framework handlers of the db layer.
 */
public class TraceTest
{
	static final List<String> s_events = new ArrayList<String>();

	/** Records the writes; the trace stays set for the later tests, which write other entities too. */
	public static class RecordingTrace implements ITrace
	{
		static String name(Object o)
		{
			return o instanceof DOTestItem ? ((DOTestItem) o).getName() : o.getClass().getSimpleName();
		}

		public void traceObjectInsert(String contextName, Object o)
		{
			s_events.add("insert " + name(o));
		}

		public void traceObjectUpdate(String contextName, Object from, Object to)
		{
			s_events.add("update " + name(from) + ">" + name(to));
		}

		public void traceObjectDelete(String contextName, Object o)
		{
			s_events.add("delete " + name(o));
		}
	}

	@Test
	void writesAreTraced()
	{
		new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", DOTestItem.DDL);
		DefaultTenantAccess.associateTenantWithCurrentThread("tt");
		Config.setConfigValue("db_traceclassname", RecordingTrace.class.getName());
		s_events.clear();
		DOTestItem item = new DOTestItem("r1", "old", 1);
		DOFWSql.insertObject(item);
		item.setName("new");
		DOFWSql.updateObject(item);
		DOFWSql.deleteObject(item);
		assertEquals(List.of("insert old", "update old>new", "delete new"), s_events);
	}

	@Test
	void frameworkHandlersUseTheDatabase() throws Exception
	{
		DBStartUpShutDown handler = new DBStartUpShutDown();
		handler.startUp();
		try (Connection c = new StreamStoreJDBCConnectionProvider().createConnection())
		{
			assertTrue(c.createStatement().executeQuery("SELECT 1").next());
		}
		// shut-down only acts for an embedded HSQLDB: the H2 database stays open
		handler.shutDown();
		assertNotNull(JDBCSql.query("titem", null, null));
	}
}
