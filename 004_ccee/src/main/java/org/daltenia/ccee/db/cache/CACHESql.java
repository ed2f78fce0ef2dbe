package org.daltenia.ccee.db.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;

/**
 * Caching front end for DOFWSql queries. Results are kept per query, context
 * and column values and are read again from the data base once they were not
 * accessed for longer than the max cache age.
 */
public class CACHESql implements ICCEEConstants {

    /**
     * max cache age in milliseconds (default is 60000 ms)
     **/
    static long s_maxCacheAge = 60000;

    /**
     * Applies to all instances at once. With a negative value every lookup misses; with 0 only a
     * hit within the same millisecond counts.
     */
    public static void initializeMaxCacheAge(
            long value) {
        s_maxCacheAge = value;
    }

    /**
     * internal cached object
     * 
     */
    class CachedObject {
        Object i_object;
        long i_timestampCreated = System.currentTimeMillis();
        long i_timestampAccessed = System.currentTimeMillis();

        public CachedObject(
                Object object) {
            i_object = object;
        }

        public long getTimestampAccessed() {
            return i_timestampAccessed;
        }

        public void setTimestampAccessed(
                long timestampAccessed) {
            i_timestampAccessed = timestampAccessed;
        }

        public Object getObject() {
            return i_object;
        }

        public long getTimestampCreated() {
            return i_timestampCreated;
        }

    }

    /**
     * One entry per distinct key; entries are never removed, an expired one is replaced on the
     * next put.
     */
    Map<String, CachedObject> m_cache = new HashMap<String, CachedObject>();

    /**
     * query, expecting exactly one result
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> OBJTYPE queryOne(
            final Class<OBJTYPE> clazz,
            final Object... colVals) {
        return queryOne("CCEE_DEFAULTCONTEXT", clazz, colVals);
    }

    /**
     * query, expecting exactly one result
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> OBJTYPE queryOne(
            final String contextName,
            final Class<OBJTYPE> clazz,
            final Object... colVals) {
        String keyStr = generateCacheKey("queryOne", contextName, clazz, colVals);
        CachedObject cachedObject = readCachedObject(keyStr);
        if (cachedObject == null) {
            Object obj = DOFWSql.queryOne(contextName, clazz, colVals);
            cachedObject = new CachedObject(obj);
            // A null query result is cached as well, since the lookup tests the holder and not its
            // content.
            m_cache.put(keyStr, cachedObject);
        }
        // Every hit returns the same object, so a caller changing a cached list changes it for all
        // later callers.
        return (OBJTYPE) cachedObject.getObject();
    }

    /**
     * query by direct access to the clazz-related structures using column
     * values
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> List<OBJTYPE> query(
            final Class<OBJTYPE> clazz,
            final Object... colVals) {
        return query("CCEE_DEFAULTCONTEXT", clazz, colVals);
    }

    /**
     * query by direct access to the clazz-related structures using column
     * values
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> List<OBJTYPE> query(
            final String contextName,
            final Class<OBJTYPE> clazz,
            final Object... colVals) {
        String keyStr = generateCacheKey("query", contextName, clazz, colVals);
        CachedObject cachedObject = readCachedObject(keyStr);
        if (cachedObject == null) {
            Object obj = DOFWSql.query(contextName, clazz, colVals);
            cachedObject = new CachedObject(obj);
            m_cache.put(keyStr, cachedObject);
        }
        return (List<OBJTYPE>) cachedObject.getObject();
    }

    /**
     * query by direct access to the clazz-related structures using column
     * values
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> List<OBJTYPE> queryTop(
            final Class<OBJTYPE> clazz,
            int top,
            final Object... colVals) {
        return queryTop("CCEE_DEFAULTCONTEXT", clazz, top, colVals);
    }

    /**
     * query by direct access to the clazz-related structures using column
     * values
     * 
     * @param clazz
     * @param colVals
     */
    public <OBJTYPE> List<OBJTYPE> queryTop(
            final String contextName,
            final Class<OBJTYPE> clazz,
            int top,
            final Object... colVals) {
        // The limit is part of the key so that different top values never share an entry.
        String keyStr = generateCacheKey("queryTop|" + top, contextName, clazz, colVals);
        CachedObject cachedObject = readCachedObject(keyStr);
        if (cachedObject == null) {
            Object obj = DOFWSql.queryTop(contextName, clazz, top, colVals);
            cachedObject = new CachedObject(obj);
            m_cache.put(keyStr, cachedObject);
        }
        return (List<OBJTYPE>) cachedObject.getObject();
    }

    protected CachedObject readCachedObject(
            String keyStr) {
        CachedObject cachedObject = m_cache.get(keyStr);
        if (cachedObject != null) {
            // Age counts from the last access, not from creation: an entry read at least every
            // s_maxCacheAge ms is never read again from the data base.
            if (System.currentTimeMillis() - cachedObject.getTimestampAccessed() > s_maxCacheAge)
                return null;
            cachedObject.setTimestampAccessed(System.currentTimeMillis());
        }
        return cachedObject;
    }

    private String generateCacheKey(
            String usage,
            String contextName,
            Class<?> clazz,
            Object... colVals) {
        StringBuilder key = new StringBuilder();
        // Values enter the key by their string form, e.g. "queryOne|CCEE_DEFAULTCONTEXT|a.B|5|x";
        // values printing alike, such as Integer 1 and "1", share one entry, and null appears as
        // "null".
        key.append(usage).append('|').append(contextName).append('|').append(clazz.getName());
        for (Object o : colVals) {
            key.append('|').append(o);
        }
        return key.toString();
    }
}
