/*
 * Keeps one JDBC connection per thread and context name, taken from a thread-bound hook, the pool,
 * a connection provider, a JNDI data source or DriverManager. pickConnection builds or reuses the
 * current thread's ThreadContext in one of two static tables, chosen by the thread's isolation
 * flag, and the first caller's reference becomes its creator. Participants mark contexts with
 * commitConnection and queue work with addCommitRunnable. Commits happen only in closeConnection
 * called with the creator's reference, which also runs the queued work and pools or closes every
 * connection. The isolation flag is read at each call, so opening and closing a context must
 * happen in the same mode.
 */
package org.daltenia.ccee.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.db.dofw.DBConnectionPasswordProviderManager;
import org.daltenia.ccee.db.dofw.DBConnectionPool;
import org.daltenia.ccee.db.dofw.DBConnectionProviderManager;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.classresolver.CCClassResolver;
import org.daltenia.util.classresolver.ENUMCallerType;
import org.daltenia.util.log.PLog;

/**
 * Connection handling. A list of connections is kept per thread, one
 * connection per context name.
 * 
 * This class provides the information whether a connection is already available
 * for this thread. If not, a connection is created and given back to the
 * caller. The caller must not close the connection itself but call
 * "closeConnection", where commit processing is done and the connections are
 * either closed or put back to the connection pool.
 * 
 * Terminology: ThreadContext purpose: this class maintains the thread-specific
 * connection list. A ThreadContext is created if for a thread no context
 * already exists during pickConnection processing.
 * 
 * When the ThreadContext is closed by its creator, it is removed from the
 * internal connection cache.
 */
public class DBAccess implements ICCEEConstants
{
	/**
	 * Key under which createConnection adds each attempt's elapsed milliseconds to the current
	 * request's PLog figures.
	 */
	static final String TYPE_CREATECONNECTIONDURATION = "DOFWSql.createConnectionDuration";

	/**
	 * Key under which createConnection adds 1 per attempt, including pool hits and failed
	 * attempts.
	 */
	static final String TYPE_CREATECONNECTIONCOUNT = "DOFWSql.createConnectionCount";

	/**
	 * Per-context state inside one thread; the schema and trim settings are resolved once, when
	 * the sub context is created.
	 */
	public static class ThreadSubContext
	{
		Connection i_connection;

		/**
		 * Set only by commitConnection; closeConnection commits, and rollbackConnection rolls
		 * back, only sub contexts with this flag.
		 */
		boolean i_commitRequired = false;

		String i_contextName;

		String i_explicitSchema = null;

		boolean i_autotrim = false;

		public Connection getConnection()
		{
			return i_connection;
		}

		public String getExplicitSchema()
		{
			return i_explicitSchema;
		}

		public boolean getAutotrim()
		{
			return i_autotrim;
		}

	}

	/**
	 * All sub contexts of one thread keyed by context name, plus work to run after commit.
	 */
	public static class ThreadContext
	{
		/**
		 * Compared by identity in pickConnection and closeConnection, so only this exact object
		 * can close the context.
		 */
		Object i_creator;

		/**
		 * Run in insertion order by closeConnection after every commit succeeded; cleared by
		 * rollback and close.
		 */
		List<Runnable> i_commitRunnables = new ArrayList();

		Map<String, ThreadSubContext> i_subContexts = new HashMap();

		public Object getCreator()
		{
			return i_creator;
		}

		public void addCommitRunnable(Runnable r)
		{
			i_commitRunnables.add(r);
		}

	}

	/**
	 * wasCreated tells a caller whether it owns the context and so is the one whose
	 * closeConnection takes effect.
	 */
	public static class PickConnectionResult
	{
		Connection connection;

		boolean wasCreated = false;

		String explicitSchema = null;

		boolean autotrim = false;

		public Connection getConnection()
		{
			return connection;
		}

		public String getExplicitSchema()
		{
			return explicitSchema;
		}

		public boolean getAutotrim()
		{
			return autotrim;
		}

	}

	/**
	 * Normal-mode contexts keyed by thread; Hashtable synchronizes the access from many threads.
	 */
	static Hashtable<Thread, ThreadContext> ss_threadConnections = new Hashtable();

	/**
	 * Separate table used while a thread is in isolation mode, so a context opened there neither
	 * sees nor replaces the thread's normal context.
	 */
	static Hashtable<Thread, ThreadContext> ss_threadIsolatedConnections = new Hashtable();

	/**
	 * Holds TRUE for threads in isolation mode; threads not in it have no entry.
	 */
	static Hashtable<Thread, Boolean> ss_threadInIsolationMode = new Hashtable();

	/**
	 * Incremented when a connection is created or taken from the pool, decremented when it is
	 * closed or pooled; written only through updateConnectionCount.
	 */
	static int s_connectionCounter = 0;

	static boolean s_usePooledConnectionByDefault = false;

	/**
	 * Optional hook that may hand over a connection already bound to the thread;
	 * pickOrCreateThreadContext asks it before creating one.
	 */
	static IDBConnectionAvailableAtThread s_dbConnectionAvailableAtThread = null;

	/**
	 * Caches each context's auto-trim flag so provider and config are consulted once per context
	 * name.
	 */
	final static Map<String, Boolean> s_autoTrimBuffer;
	static
	{
		String s = null;
		try
		{
			// A configured class is resolved and built through its no-arg constructor; any failure
			// is logged and becomes an Error that fails class initialization.
			s = Config.getConfigValue("db_connectionavailableatthread");
			if (s != null)
			{
				Class c = CCClassResolver.resolveClass(s, ENUMCallerType.APPLICATIONFRAMEWORK);
				s_dbConnectionAvailableAtThread = (IDBConnectionAvailableAtThread) c.newInstance();
			}
		} catch (Throwable t)
		{
			AppLog.L.log(LL_ERR, "Problem during initialization: " + s, t);
			throw new Error("Problem during initialization: " + s, t);
		}

		// auto-trim buffer
		s_autoTrimBuffer = new Hashtable<String, Boolean>();
	}

	public static void startIsolationMode()
	{
		// A second start without an end throws; endIsolationMode only removes the flag, so ending
		// twice does nothing.
		Boolean b = ss_threadInIsolationMode.get(Thread.currentThread());
		if (Boolean.TRUE.equals(b))
			throw new Error("Isolation mode is already started. Nesting of isolation modes is not supported.");
		ss_threadInIsolationMode.put(Thread.currentThread(), true);
	}

	public static void endIsolationMode()
	{
		ss_threadInIsolationMode.remove(Thread.currentThread());
	}

	public static void initDBConnectionAvailableAtThread(IDBConnectionAvailableAtThread dbcaat)
	{
		s_dbConnectionAvailableAtThread = dbcaat;
	}

	public static void initUsePooledConnectionByDefault(boolean value)
	{
		s_usePooledConnectionByDefault = value;
	}

	public static PickConnectionResult pickConnection(Object reference, String contextName) throws SQLException
	{
		PickConnectionResult result = new PickConnectionResult();

		// After this call the sub context for contextName always exists, so tsc is never null
		// here.
		ThreadContext tc = pickOrCreateThreadContext(reference, contextName);
		ThreadSubContext tsc = tc.i_subContexts.get(contextName);

		// A second caller with a different reference gets the same connection and wasCreated
		// false; the creator passing its own reference again gets true.
		if (tc.i_creator == reference)
		{
			result.wasCreated = true;
		}

		result.connection = tsc.i_connection;
		result.explicitSchema = tsc.i_explicitSchema;
		result.autotrim = tsc.i_autotrim;

		return result;
	}

	public static int getCurrentNumberOfUserConnections()
	{
		// Read without the lock that guards updates, so a concurrent change may not be seen yet.
		return s_connectionCounter;
	}

	public static void addCommitRunnable(final Runnable r)
	{
		try
		{
			// With no open context in the current mode's table this throws; every throwable, that
			// Error included, is rethrown wrapped in a new Error.
			ThreadContext tc = pickCurrentThreadContext(false);
			if (tc == null)
				throw new Error("Thread context is no openend yet.");
			tc.addCommitRunnable(r);
		} catch (Throwable t)
		{
			throw new Error(t);
		}
	}

	public static void commitConnection(String contextName)
	{
		// Nothing is committed here; the flag defers the commit to the creator's closeConnection.
		// Throws if the thread or the named sub context has no context.
		ThreadContext tc = pickCurrentThreadContext(true);
		ThreadSubContext tcs = tc.i_subContexts.get(contextName);
		if (tcs == null)
			throw new Error("No sub context found with contextName: " + contextName);
		tcs.i_commitRequired = true;
	}

	/**
	 * Rollback the connection associated with the current thread
	 * 
	 * @throws SQLException
	 */
	public static void rollbackConnection() throws SQLException
	{
		// Uses the table of the current isolation mode; the context stays open with its
		// connections and commit flags, only the queued runnables are dropped.
		ThreadContext tc = s_threadConnections().get(Thread.currentThread());
		if (tc == null)
			return; // no connection created, so nothing to roll back

		for (ThreadSubContext tsc : tc.i_subContexts.values())
		{
			if (tsc.i_commitRequired)
			{
				try
				{
					AppLog.L.log(LL_INF, "DBAccess: Rolling back connection, contextName: " + tsc.i_contextName);
					tsc.i_connection.rollback();
				} catch (Throwable t)
				{
					// Logged and skipped, so the remaining sub contexts are still rolled back.
					AppLog.L.log(LL_ERR, "DBAccess: Problem when rolling back connection", t);
				}
			}
		}
		tc.i_commitRunnables.clear();
	}

	/**
	 * Close and release the connection associated with the current thread
	 * 
	 * @throws SQLException
	 */
	public static void closeConnection(Object reference) throws SQLException
	{
		ThreadContext tc = pickCurrentThreadContext(false);
		// Non-creators and threads without a context return silently, so nested users can call
		// this unconditionally.
		if (tc == null)
			return; // no connection created, so no commit
		if (tc.i_creator != reference)
			return; // only the creator closes the context

		try
		{
			// commit processing
			for (ThreadSubContext tcs : tc.i_subContexts.values())
			{
				if (tcs.i_commitRequired)
				{
					try
					{
						AppLog.L.log(LL_INF, "DBAccess: Committing connection, contextName: " + tcs.i_contextName);
						tcs.i_connection.commit();
					} catch (Throwable t)
					{
						// A failed commit stops the loop, leaving later sub contexts uncommitted
						// and the runnables unrun; the finally block still releases everything.
						AppLog.L.log(LL_ERR, "DBAccess: Problem when committing connection", t);
						throw new Error(t);
					}
				}
			}

			// runnables
			try
			{
				// A failing runnable is logged and the rest still run.
				for (Runnable r : tc.i_commitRunnables)
				{
					try
					{
						r.run();
					} catch (Throwable t)
					{
						AppLog.L.log(LL_ERR, "DBAccess: Problem when executing runnable which is part of commit processing", t);
						AppLog.L.log(LL_ERR, "DBAccess: Processing is continued");
					}
				}
			} catch (Throwable t)
			{
				AppLog.L.log(LL_ERR, "DBAccess: Problem when executing commit runnable", t);
			}
		} catch (Throwable t)
		{
			// Error and RuntimeException pass through unchanged; other throwables are wrapped.
			if (t instanceof Error)
				throw (Error) t;
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new Error("Problem during closeConnection", t);
		} finally
		{
			// Runs even after a failed commit: the thread's table entry is removed first, then
			// every connection is pooled or closed, so the next pickConnection starts a fresh
			// context.
			s_threadConnections().remove(Thread.currentThread());
			for (ThreadSubContext tcs : tc.i_subContexts.values())
			{
				closeDBConnection(tcs.i_contextName, tcs.i_connection);
			}
			tc.i_commitRunnables.clear();
			tc.i_subContexts.clear();
		}
	}

	public static void junit_clearThreadContext()
	{
		// Drops the entry without closing its connections or adjusting the connection count.
		s_threadConnections().remove(Thread.currentThread());
	}

	private static void closeDBConnection(String contextName, Connection connection)
	{
		// add to pool ... or close
		if (checkIfConnectionPoolActive())
		{
			// The connection goes back as is, with no commit or rollback here.
			DBConnectionPool.addToPool(contextName, connection);
			updateConnectionCount(-1);
		} else
		{
			try
			{
				connection.close();
				updateConnectionCount(-1);

			} catch (Throwable t)
			{
				// On a failed close the count is not decremented.
				AppLog.L.log(LL_ERR, "Problem closing the database connection", t);
			}
		}
	}

	private static boolean checkIfConnectionPoolActive()
	{
		// Only the exact strings "true" and "false" override; absent or other values fall back to
		// the framework default, and the value is reread on every call.
		String configValue = Config.getConfigValue("db_withpooling"); // config value takes over code
		if ("true".equals(configValue))
			return true;
		if ("false".equals(configValue))
			return false;
		return s_usePooledConnectionByDefault; // framework value
	}

	public static Connection createConnection(String contextName) throws SQLException
	{
		long timeStampStart = System.currentTimeMillis();
		try
		{
			AppLog.L.info("CONTEXTNAME-------------------: " + contextName);

			// With pooling active a pooled connection is returned at once, skipping the config
			// reads and the dialect check below.
			if (checkIfConnectionPoolActive())
			{
				AppLog.L.info("db_withpooling................: true");
				Connection pooledConnection = DBConnectionPool.pickFromPool(contextName);
				if (pooledConnection != null)
				{
					AppLog.L.info("Pooled connection was available.");
					updateConnectionCount(1);
					return pooledConnection;
				}
			}

			String connectionProviderClassName = Config.getConfigValue(contextName, "db_connectionproviderclassname");
			String connectionPasswordProviderClassName = Config.getConfigValue(contextName, "db_connectionpasswordproviderclassname");
			String driver = Config.getConfigValue(contextName, "db_driver");
			String url = Config.getConfigValue(contextName, "db_url");
			String user = Config.getConfigValue(contextName, "db_username");
			String schema = Config.getConfigValue(contextName, "db_schema");
			String explicitSchema = Config.getConfigValue(contextName, "db_explicitSchema");
			String datasourceName = Config.getConfigValue(contextName, "db_datasource");
			String password = Config.getConfigValue(contextName, "db_password");

			// The provider's result replaces db_password even when it is null, but only if a
			// provider class name is configured and a provider is found.
			if (connectionPasswordProviderClassName != null)
			{
				final IDBConnectionPasswordProvider cpp = DBConnectionPasswordProviderManager
						.findDBConnectionPasswordProvider(contextName);
				if (cpp != null)
				{
					password = cpp.getConnectionPassword(contextName);
				}
			}

			if (datasourceName != null)
				AppLog.L.info("db_datasource.................: " + datasourceName);
			else
			{
				if (connectionProviderClassName != null)
					AppLog.L.info("db_connectionproviderclassname: " + connectionProviderClassName);
				else
				{
					AppLog.L.info("db_driver.....................: " + driver);
					AppLog.L.info("db_url........................: " + url);
				}
			}
			AppLog.L.info("db_explicitSchema.............: " + explicitSchema);

			// Runs before any new connection is made; approveDialectIsOK decides whether the
			// dialect is accepted.
			String dialect = DOFWDialect.findSqlDialect(contextName);
			AppLog.L.info("dialect.......................: " + dialect);
			DOFWDialect.approveDialectIsOK(dialect);

			// A provider wins over the data source and driver settings; a null connection or any
			// failure is logged and becomes an Error.
			IDBConnectionProvider connectionProvider = DBConnectionProviderManager.findDBConnectionProvider(contextName);
			if (connectionProvider != null)
			{
				try
				{
					Connection result = connectionProvider.createConnection(contextName);
					if (result == null)
						throw new Error("Connection provider did not return a connection; connectionProvider: "
								+ connectionProvider.getClass().getName());
					// Every path turns auto-commit off, so work becomes durable only through the
					// commit in closeConnection.
					result.setAutoCommit(false);
					if (schema != null && schema.length() > 0)
						result.setSchema(schema);
					updateConnectionCount(1);
					return result;
				} catch (Throwable t)
				{
					AppLog.L.log(LL_ERR, "Problem getting connection from connection provider " + connectionProviderClassName, t);
					throw new Error(t);
				}
			}

			if (datasourceName == null)
			{
				try
				{
					Class.forName(driver); // load the driver class
				} catch (ClassNotFoundException e)
				{
					throw new Error(e);
				}
				Connection result = DriverManager.getConnection(url, user, password);
				result.setAutoCommit(false);
				// The driver path sets READ_COMMITTED and applies db_schema; the other two
				// paths set the schema but not the isolation level.
				result.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				if (schema != null && schema.length() > 0)
					result.setSchema(schema);
				updateConnectionCount(1);
				return result;
			} else
			{
				try
				{
					InitialContext ctx = new InitialContext();
					// The name is prefixed, so db_datasource "orders" is looked up as
					// "java:comp/env/jdbc/orders".
					DataSource dataSource = (DataSource) ctx.lookup("java:comp/env/jdbc/" + datasourceName);
					Connection result = dataSource.getConnection();
					result.setAutoCommit(false);
					if (schema != null && schema.length() > 0)
						result.setSchema(schema);
					updateConnectionCount(1);
					return result;
				} catch (NamingException e)
				{
					throw new Error(e);
				}
			}
		} finally
		{
			// Every attempt is counted and timed, whether it returned, hit the pool or threw.
			long timeStampEnd = System.currentTimeMillis();
			PLog.accumulateNumberInCurrentRequest(TYPE_CREATECONNECTIONCOUNT, 1L);
			PLog.accumulateNumberInCurrentRequest(TYPE_CREATECONNECTIONDURATION, timeStampEnd - timeStampStart);
		}
	}

	/**
	 * Synchronized so concurrent increments and decrements are not lost.
	 */
	private static synchronized void updateConnectionCount(int delta)
	{
		s_connectionCounter = s_connectionCounter + delta;
		if (delta > 0)
			AppLog.L.info("DBAccess: Connection created. Total number of connections: " + s_connectionCounter);
		else
			AppLog.L.info("DBAccess: Connection closed. Total number of connections: " + s_connectionCounter);
	}

	/**
	 * withError chooses between throwing and returning null when the thread has no context.
	 */
	private static ThreadContext pickCurrentThreadContext(boolean withError)
	{
		ThreadContext tc = s_threadConnections().get(Thread.currentThread());
		if (tc == null && withError)
			throw new Error("No DBAccess information was applied to this thread.");
		return tc;
	}

	private static Hashtable<Thread, ThreadContext> s_threadConnections()
	{
		// Chosen per call, so calls made after the isolation flag changes reach the other table.
		Boolean isolateionMode = ss_threadInIsolationMode.get(Thread.currentThread());
		if (Boolean.TRUE.equals(isolateionMode))
			return ss_threadIsolatedConnections;
		return ss_threadConnections;
	}

	/**
	 * A new context's creator is the first reference; the context is stored only after its sub
	 * context exists, so a failing createConnection leaves no half-built entry in the table.
	 */
	private static ThreadContext pickOrCreateThreadContext(Object reference, String contextName) throws SQLException
	{
		ThreadContext tc = s_threadConnections().get(Thread.currentThread());
		if (tc == null)
		{
			tc = new ThreadContext();
			tc.i_creator = reference;
		}
		ThreadSubContext tsc = tc.i_subContexts.get(contextName);
		if (tsc == null)
		{
			tsc = new ThreadSubContext();
			tsc.i_contextName = contextName;
			if (s_dbConnectionAvailableAtThread != null)
			{
				tsc.i_connection = s_dbConnectionAvailableAtThread.getConnectionAtCurrentThread(contextName);
				// After this, no caller holds the creator object, so pickConnection reports
				// wasCreated false for everyone and closeConnection returns early for this
				// context. This is skipped when the provider returned null and createConnection
				// supplies the connection.
				if (tsc.i_connection != null)
					tc.i_creator = new Object(); // ensure that the creation is not mixed up with i_creator
			}
			// Reached when no hook is set or the hook returned null.
			if (tsc.i_connection == null)
				tsc.i_connection = DBAccess.createConnection(contextName);
			tsc.i_explicitSchema = findExplicitSchema(contextName);
			tsc.i_autotrim = findAutotrim(contextName);
			tc.i_subContexts.put(contextName, tsc);
		}
		// Repeated on every call; for an existing context this rewrites the same entry.
		s_threadConnections().put(Thread.currentThread(), tc);
		return tc;
	}

	/**
	 * A non-null value from the context's connection provider wins over db_explicitSchema.
	 */
	private static String findExplicitSchema(String contextName)
	{
		String result = null;
		IDBConnectionProvider dbcp = DBConnectionProviderManager.findDBConnectionProvider(contextName);
		if (dbcp != null)
		{
			result = dbcp.getExplicitSchema(contextName);
			if (result != null)
				return result;
		}
		return Config.getConfigValue(contextName, "db_explicitSchema");
	}

	public static boolean findAutotrim(String contextName)
	{
		// Unlocked fast path; the lookup is repeated under the lock so two threads don't both
		// resolve the same context.
		Boolean result = s_autoTrimBuffer.get(contextName);
		if (result != null)
			return result;
		synchronized (s_autoTrimBuffer)
		{
			result = s_autoTrimBuffer.get(contextName);
			if (result != null)
				return result;
			IDBConnectionProvider dbcp = DBConnectionProviderManager.findDBConnectionProvider(contextName);
			// The provider's value is used if it implements the auto-trim interface and returns
			// non-null.
			if (dbcp != null && dbcp instanceof IDBConnectionProvider_dbautotrim)
			{
				result = ((IDBConnectionProvider_dbautotrim) dbcp).getDBAutotrim(contextName);
			}
			if (result == null)
			{
				String s = Config.getConfigValue(contextName, "db_autotrim");
				// The comparison is case-sensitive, so "TRUE" or an absent value yields false.
				if ("true".equals(s))
					result = true;
				else
					result = false;
			}
			s_autoTrimBuffer.put(contextName, result);
			return result;
		}
	}
}
