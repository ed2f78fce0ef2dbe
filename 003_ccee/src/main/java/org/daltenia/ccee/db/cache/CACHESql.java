/*
 * Wraps the DOFWSql query methods in a per-instance map cache. Each call builds a string key from
 * the method, top count, context, class and column values. A cached result is returned if it was
 * accessed within the max age; otherwise the query runs and its result replaces the entry. Every
 * hit refreshes the access time, so expiry measures idle time rather than age since creation.
 */
package org.daltenia.ccee.db.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;

/**
 * Simple cache for query results; an entry expires if it is not accessed within the max cache age.
 */
public class CACHESql implements ICCEEConstants {

	class CachedObject {

		/**
		 * The cached query result. It can be null, and a null result is cached like any other.
		 */
		Object i_object;
		long i_timestampCreated;
		long i_timestampAccessed;

		public CachedObject(Object object) {
			i_timestampCreated = System.currentTimeMillis();
			i_timestampAccessed = System.currentTimeMillis();
			i_object = object;
		}

		public long getTimestampAccessed() {
			return i_timestampAccessed;
		}

		public void setTimestampAccessed(long timestampAccessed) {
			this.i_timestampAccessed = timestampAccessed;
		}

		public Object getObject() {
			return i_object;
		}

		public long getTimestampCreated() {
			return i_timestampCreated;
		}
	}

	// 60 Seconds for the max cache age as default value
	static long s_maxCacheAge = 60000;

	Map<String, CachedObject> m_cache = new HashMap<String, CachedObject>();

	/**
	 * Changes the expiry for all instances, since the field is static. It is given in
	 * milliseconds, like the default of 60000.
	 */
	public static void initializeMaxCacheAge(long value) {
		s_maxCacheAge = value;
	}

	public <OBJTYPE> OBJTYPE queryOne(Class<OBJTYPE> clazz, Object... colVals) {
		return queryOne("CCEE_DEFAULTCONTEXT", clazz, colVals);
	}

	public <OBJTYPE> OBJTYPE queryOne(String contextName, Class<OBJTYPE> clazz, Object... colVals) {
		String keyStr = generateCacheKey("queryOne", contextName, clazz, colVals);
		CachedObject cachedObject = readCachedObject(keyStr);
		if (cachedObject == null) {
			Object obj = DOFWSql.queryOne(contextName, clazz, colVals);
			cachedObject = new CachedObject(obj);
			m_cache.put(keyStr, cachedObject);
		}
		return (OBJTYPE) cachedObject.getObject();
	}

	public <OBJTYPE> List<OBJTYPE> query(Class<OBJTYPE> clazz, Object... colVals) {
		return query("CCEE_DEFAULTCONTEXT", clazz, colVals);
	}

	public <OBJTYPE> List<OBJTYPE> query(String contextName, Class<OBJTYPE> clazz, Object... colVals) {
		String keyStr = generateCacheKey("query", contextName, clazz, colVals);
		CachedObject cachedObject = readCachedObject(keyStr);
		if (cachedObject == null) {
			Object obj = DOFWSql.query(contextName, clazz, colVals);
			cachedObject = new CachedObject(obj);
			m_cache.put(keyStr, cachedObject);
		}
		return (List<OBJTYPE>) cachedObject.getObject();
	}

	public <OBJTYPE> List<OBJTYPE> queryTop(Class<OBJTYPE> clazz, int top, Object... colVals) {
		return queryTop("CCEE_DEFAULTCONTEXT", clazz, top, colVals);
	}

	public <OBJTYPE> List<OBJTYPE> queryTop(String contextName, Class<OBJTYPE> clazz, int top, Object... colVals) {
		// The limit is part of the key, so queryTop with 10 and with 20 are cached apart.
		String keyStr = generateCacheKey("queryTop|" + top, contextName, clazz, colVals);
		CachedObject cachedObject = readCachedObject(keyStr);
		if (cachedObject == null) {
			Object obj = DOFWSql.queryTop(contextName, clazz, top, colVals);
			cachedObject = new CachedObject(obj);
			m_cache.put(keyStr, cachedObject);
		}
		return (List<OBJTYPE>) cachedObject.getObject();
	}

	protected CachedObject readCachedObject(String keyStr) {
		CachedObject cachedObject = m_cache.get(keyStr);
		if (cachedObject != null) {
			// Strict comparison: with the default 60000 ms, an entry last read 60000 ms ago is
			// still served, one read 60001 ms ago is queried again. An expired entry stays in the
			// map until it is overwritten.
			if (System.currentTimeMillis() - cachedObject.getTimestampAccessed() > s_maxCacheAge)
				return null;
			cachedObject.setTimestampAccessed(System.currentTimeMillis());
		}
		return cachedObject;
	}

	private String generateCacheKey(String usage, String contextName, Class<?> clazz, Object... colVals) {
		StringBuilder key = new StringBuilder();
		// Values are joined with '|' via toString, e.g. queryTop top 10, context "X", class a.Foo,
		// values "a", 5 gives "queryTop|10|X|a.Foo|a|5". Values whose strings match share one
		// entry.
		key.append(usage).append('|').append(contextName).append('|').append(clazz.getName());
		for (Object o : colVals)
			key.append('|').append(o);
		return key.toString();
	}

}
