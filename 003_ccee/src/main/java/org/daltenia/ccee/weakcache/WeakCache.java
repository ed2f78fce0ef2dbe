package org.daltenia.ccee.weakcache;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Generalized cache mechanism that is referencing a bean and holds other instances as a "cache +
 * extension" for this bean.
 */
public class WeakCache {

  /**
   * Shared default; intialize replaces it for all later callers of instance().
   */
  static WeakCache s_instance = new WeakCache();

  public static WeakCache instance() {
    return s_instance;
  }

  /**
   * can be replaced with specific instance in case the default one is not sufficient
   * 
   * @param instance
   */
  public static void intialize( WeakCache instance ) {
    s_instance = instance;
  }

  /**
   * Keys are held weakly, so a bean's cache disappears once the bean is otherwise unreachable.
   * Cached values that reference their bean keep it alive. Beans equal by equals share one cache.
   */
  WeakHashMap<Object, Map<String, Object>> m_beanLevelCaches = new WeakHashMap<Object, Map<String, Object>>();

  /**
   * retrieves the cached object, creates new instance and stores it in cache if not already exists
   * 
   * @param beanReference
   * @param clazz
   * @param creator
   * @return
   */
  public <OBJTYPE> OBJTYPE getCachedObject( Object beanReference,
      Class<OBJTYPE> clazz,
      ICachedObjectCreator<OBJTYPE> creator ) {
    // Class-based entries use the key "class:" plus the class name, so String keys with that
    // prefix address the same entries.
    return getCachedObject(beanReference, class2Key(clazz), creator);
  }

  public <OBJTYPE> OBJTYPE getCachedObject( Object beanReference,
      String key,
      ICachedObjectCreator<OBJTYPE> creator ) {
    Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, true);
    OBJTYPE result = (OBJTYPE) beanLevelCache.get(key);
    if (result == null) {
      // The creator must not return null, since Hashtable.put throws NullPointerException for null
      // values.
      result = creator.createNewInstance();
      beanLevelCache.put(key, result);
    }
    return result;
  }

  /**
   * clear the cached object
   * 
   * @param beanReference
   * @param clazz
   */
  public void clearCachedObject( Object beanReference,
      Class clazz ) {
    Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, false);
    // Nothing to clear when the bean never got a cache; none is created here.
    if (beanLevelCache != null) {
      beanLevelCache.remove(class2Key(clazz));
    }
  }

  /**
   * clear all cached objects for bean
   * 
   * @param beanReference
   */
  public void clearCache( Object beanReference ) {
    Map<String, Object> beanLevelCache = readBeanLevelCache(beanReference, false);
    if (beanLevelCache != null) {
      beanLevelCache.clear();
    }
  }

  private Map<String, Object> readBeanLevelCache( Object beanReference,
      boolean createIfNotExists ) {
    Map<String, Object> beanLevelCache;
    synchronized (m_beanLevelCaches) {
      beanLevelCache = m_beanLevelCaches.get(beanReference);
    }
    if (beanLevelCache == null && createIfNotExists) {
      // Creation is synchronized and rechecked so two threads never install separate caches for
      // one bean.
      synchronized (m_beanLevelCaches) {
        beanLevelCache = m_beanLevelCaches.get(beanReference);
        if (beanLevelCache == null) {
          beanLevelCache = new Hashtable<>();
          m_beanLevelCaches.put(beanReference, beanLevelCache);
        }
      }
    }
    return beanLevelCache;
  }

  private String class2Key( Class clazz ) {
    return "class:" + clazz.getName();
  }
}
