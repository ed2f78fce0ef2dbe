package org.daltenia.ccee.weakcache;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * WeakCaches are based in weak references to bean instances.
 * 
 * If beans are removed (e.g. by Garbage Collection), the weak references within
 * a WeakCache are also removed.
 * 
 * Note: weak references ensure that, once a reference is not used anymore, the
 * GC can delete the bean instance AND the collections of that bean instance.
 */
public class WeakCache {

	static WeakCache s_instance = new WeakCache();

	public static WeakCache instance() {
		return s_instance;
	}

	/**
	 * Replaces the shared instance, so later instance() calls use the new one. Entries cached in
	 * the old instance are not carried over.
	 */
	public static void intialize(WeakCache instance) {
		s_instance = instance;
	}

	// key is the bean level instance, value is a map with cached objects
	WeakHashMap<Object, Map<String, Object>> m_beanLevelCaches = new WeakHashMap<Object, Map<String, Object>>();

	/**
	 * The key is the bean, the generic type must be the type of the object to be
	 * cached.
	 * 
	 * As the same key is always stored for the same object, only one appearance of
	 * the generic class can exist for the same bean.
	 * 
	 * Note: the clazz of the OBJTYPE can also be a POJO. The pojo is discarded
	 * by the garbage collection once the bean instance is discarded by the GC.
	 * Thus, pojos stored by the WeakCache are deleted together with the bean
	 * instances that were used for storing them.
	 */
	@SuppressWarnings("unchecked")
	public <OBJTYPE> OBJTYPE getCachedObject(
			Object beanReference,
			final Class<OBJTYPE> clazz,
			ICachedObjectCreator<OBJTYPE> creator) {
		return getCachedObject(beanReference, class2Key(clazz), creator);
	}

	/**
	 * Varity of the method above with generified key. This allows to have more than
	 * one appearance of the same CLASS within a BEAN.
	 */
	@SuppressWarnings("unchecked")
	public <OBJTYPE> OBJTYPE getCachedObject(Object beanReference, String key, ICachedObjectCreator<OBJTYPE> creator) {
		Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, true);
		OBJTYPE result = (OBJTYPE) beanLevelCache.get(key);
		// The creator is called only when no value is stored under the key yet.
		if (result == null) {
			result = creator.createNewInstance();
			beanLevelCache.put(key, result);
		}
		return result;
	}

	public void clearCachedObject(Object beanReference, Class clazz) {
		// Passing false means clearing never creates an empty cache for a bean that has none.
		Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, false);
		if (beanLevelCache != null) {
			beanLevelCache.remove(class2Key(clazz));
		}
	}

	public void clearCache(Object beanReference) {
		Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, false);
		if (beanLevelCache != null) {
			beanLevelCache.clear();
		}
	}

	private Map<String, Object> readBeanLevelCache(Object beanReference, boolean createIfNotExists) {
		Map<String, Object> beanLevelCache;
		synchronized (m_beanLevelCaches) {
			beanLevelCache = m_beanLevelCaches.get(beanReference);
		}
		if (beanLevelCache == null && createIfNotExists) {
			// The map is read a second time under the lock: another thread may have created this
			// bean's cache between the first read and the lock, and putting a fresh map here would
			// throw away everything that thread had stored.
			synchronized (m_beanLevelCaches) {
				beanLevelCache = m_beanLevelCaches.get(beanReference);
				if (beanLevelCache == null) {
					// Hashtable rejects null values, so a creator that returns null causes a
					// NullPointerException on put.
					beanLevelCache = new Hashtable<String, Object>();
					m_beanLevelCaches.put(beanReference, beanLevelCache);
				}
			}
		}
		return (beanLevelCache);
	}

	private String class2Key(Class clazz) {
		// For example, String.class gives the key "class:java.lang.String", so String keys
		// starting with "class:" share slots with class-based entries.
		return "class:" + clazz.getName();
	}

}
