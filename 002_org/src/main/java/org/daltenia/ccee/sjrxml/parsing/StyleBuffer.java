/*
 * Caches generated style attribute maps under their generated names, so that a repeated attribute
 * set can reuse an existing style name. Lookups compare every stored value with equals, which for
 * maps compares their entries. A lookup therefore takes time linear in the buffer size.
 */
package org.daltenia.ccee.sjrxml.parsing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  This class is used to collect attribute definitions of a style
 *  during runtime. It returns the name of the buffered
 *  stylename to reuse it during runtime
 */

public class StyleBuffer {
  
  /**
   * Maps each generated style name to the attribute map saved for it.
   */
  Map<String, Object> m_buffer = new HashMap<>();
  
  public boolean hasSavedAttributes(Map<String,String> attributes) {
    Iterator<Object> iterator = m_buffer.values().iterator();
    while (iterator.hasNext()) {
      Object value = iterator.next();
      if (value.equals(attributes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * String maps and Object maps share one buffer, and map equality ignores the declared value
   * type. Either check can therefore match a map saved through the other method.
   */
  public boolean hasSavedObjectAttributes(Map<String,Object> attributes) {
    Iterator<Object> iterator = m_buffer.values().iterator();
    while (iterator.hasNext()) {
      Object value = iterator.next();
      if (value.equals(attributes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Saving under a name already present replaces its earlier attributes.
   */
  public void saveAttributes(String generatedStyleName, Map<String,String> attributes) {
    m_buffer.put(generatedStyleName, attributes);
  }

  public void saveObjectAttributes(String generatedStyleName, Map<String,Object> attributes) {
    m_buffer.put(generatedStyleName, attributes);
  }
  
  public Map<String,Object> getBufferedAttributes() {
    return m_buffer;
  }
  
  /**
   * HashMap iteration order is unspecified, so if two names hold equal attributes either may be
   * returned; null means no match.
   */
  public String getBufferedStyleName(Map<String,String> attributes) {
    
    Iterator<String> iterator = m_buffer.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = m_buffer.get(key);
      if (value.equals(attributes)) {
        return key;
      }
    }
    return null;
  }

  /**
   * Matches in the same way as getBufferedStyleName, including maps saved as String attributes.
   */
  public String getBufferedObjectStyleName(Map<String,Object> attributes) {
    
    Iterator<String> iterator = m_buffer.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = m_buffer.get(key);
      if (value.equals(attributes)) {
        return key;
      }
    }
    return null;
  }

}
