/*
 * Reads and writes JavaBean properties by name through reflection, and copies same-named
 * properties from one bean to another when the types fit. Property descriptors come from
 * java.beans.Introspector. They are cached per class in a shared map: analyzeBean fills it on
 * first use and the find methods read from it. A static listener registered through ResetBuffers
 * clears the cache, so descriptors are rebuilt on the next access. Failures are rethrown as Error
 * carrying the bean class and property name.
 */
package org.daltenia.ccee.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.daltenia.util.buffermgmt.IResetBuffer;
import org.daltenia.util.buffermgmt.ResetBuffers;

public class PojoUtil {

  /**
   * Lock used by resetBuffers and analyzeBean, so clearing the cache and filling it never run at
   * the same time.
   */
  private static final Object SYNCHER = new Object();

  /**
   * Maps each bean class to its descriptors keyed by property name; Hashtable makes single get and
   * put calls synchronized.
   */
  static Map<Class, Map<String, PropertyDescriptor>> s_propertyDescriptors = new Hashtable<>();

  static {
    ResetBuffers.addListenerClassSwap(new IResetBuffer() {

      @Override
      public void reset() {
        PojoUtil.resetBuffers();
      }

    });
  }

  public static void resetBuffers() {
    synchronized (SYNCHER) {
      s_propertyDescriptors.clear();
    }
  }

  public static Object getPropertyValue( Object bean,
      String propertyName ) {
    try {

      // An unknown name, a property with no getter (null read method) and an exception from the
      // getter all end in the catch below.
      PropertyDescriptor pd = findPropertyDescriptor(bean.getClass(), propertyName);
      Method getter = pd.getReadMethod();
      return getter.invoke(bean);

    } catch (Throwable t) {
      throw new Error("Problem accessing: " + bean.getClass().getName() + ", " + propertyName, t);
    }
  }

  public static void setPropertyValue( Object bean,
      String propertyName,
      Object value ) {
    try {

      Map<String, PropertyDescriptor> pds = s_propertyDescriptors.get(bean.getClass());
      if (pds == null) {
        analyzeBean(bean.getClass());
        pds = s_propertyDescriptors.get(bean.getClass());
      }

      // A read-only property has a null write method, so invoking it fails and is wrapped in
      // Error.
      PropertyDescriptor pd = findPropertyDescriptor(bean.getClass(), propertyName);
      Method setter = pd.getWriteMethod();
      setter.invoke(bean, value);

    } catch (Throwable t) {
      throw new Error("Problem setting: " + bean.getClass().getName() + ", " + propertyName + ", "
          + value, t);
    }
  }

  public static void moveCorresponding( Object beanFrom,
      Object beanTo ) {
    try {
      if (beanFrom == null) {
        return;
      }
      if (beanTo == null) {
        return;
      }
      Map<String, PropertyDescriptor> fromPds = findPropertyDescriptors(beanFrom.getClass());
      Map<String, PropertyDescriptor> toPds = findPropertyDescriptors(beanTo.getClass());
      for (PropertyDescriptor fromPd : fromPds.values()) {
        PropertyDescriptor toPd = toPds.get(fromPd.getName());
        if (toPd != null) {
          Class fromClass = fromPd.getPropertyType();
          Class toClass = toPd.getPropertyType();
          // Types must be assignable, not just convertible: a target of type Object accepts a
          // String source, but an int target does not accept an Integer source, because
          // int.class.isAssignableFrom(Integer.class) is false.
          if (toClass.isAssignableFrom(fromClass)) {
            Method getter = fromPd.getReadMethod();
            Method setter = toPd.getWriteMethod();
            // The "class" property that Introspector reports has no setter on the target, so it is
            // skipped here.
            if (getter != null && setter != null) {
              Object value = getter.invoke(beanFrom);
              setter.invoke(beanTo, value);
            }
          }
        }
      }
    } catch (Throwable t) {
      throw new Error(
          "Problem during moveCorresponding: " + beanFrom + ", " + beanTo, t);
    }
  }

  private static Map<String, PropertyDescriptor> findPropertyDescriptors( Class clazz ) {
    Map<String, PropertyDescriptor> pdsMap = s_propertyDescriptors.get(clazz);
    // A resetBuffers call between the put in analyzeBean and this get would leave the entry
    // missing, so the loop analyzes again until a map is found.
    while (pdsMap == null) {
      analyzeBean(clazz);
      pdsMap = s_propertyDescriptors.get(clazz);
    }
    return pdsMap;
  }

  private static PropertyDescriptor findPropertyDescriptor( Class clazz,
      String propertyName ) {
    Map<String, PropertyDescriptor> pdsMap = findPropertyDescriptors(clazz);
    PropertyDescriptor pd = pdsMap.get(propertyName);
    if (pd == null) {
      throw new Error(
          "Could not find property descriptor for: " + clazz.getName() + ", " + propertyName);
    }
    return pd;
  }

  /**
   * Double check: the first test skips locking for classes already cached, and the second, under
   * SYNCHER, makes sure only one thread introspects a given class.
   */
  private static synchronized void analyzeBean( Class clazz ) {
    if (s_propertyDescriptors.containsKey(clazz)) {
      return;
    }

    synchronized (SYNCHER) {
      if (s_propertyDescriptors.containsKey(clazz)) {
        return;
      }
      try {

        BeanInfo bi = Introspector.getBeanInfo(clazz);
        PropertyDescriptor[] pds = bi.getPropertyDescriptors();
        Map<String, PropertyDescriptor> pdsMap = new HashMap<>();
        for (PropertyDescriptor pd : pds) {
          pdsMap.put(pd.getName(), pd);
        }

        // The map is fully built before it is published, so readers never see it half filled.
        s_propertyDescriptors.put(clazz, pdsMap);

      } catch (Throwable t) {
        throw new Error("Problem during Analysis of bean class: " + clazz.getName());
      }
    }
  }
}
