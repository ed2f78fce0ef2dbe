package org.daltenia.ccee.sjrxml.parsing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  This class is used to collect attribute definitions of a font
 *  during runtime. It returns the name of the buffered
 *  stylename to reuse it during runtime
 */

public class FontBuffer {

  Map<String, Object> m_buffer = new HashMap<>();

  /**
   * Compares by content through Map.equals, not by identity. It scans every buffered entry, so the
   * cost grows with the buffer size.
   */
  public boolean hasSavedAttributes(Map<String,String> fontAttributes) {
    Iterator<Object> iterator = m_buffer.values().iterator();
    while (iterator.hasNext()) {
      Object value = iterator.next();
      if (value.equals(fontAttributes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Saving under an existing name replaces its attributes. Equal attributes under two names are
   * both kept.
   */
  public void saveFontAttributes(String generatedStyleName, Map<String,String> fontAttributes) {
    m_buffer.put(generatedStyleName, fontAttributes);
  }

  /**
   * Returns the live map; changes made through it alter the buffer.
   */
  public Map<String,Object> getBufferedAttributes() {
    return m_buffer;
  }

  /**
   * Returns the first name, in HashMap iteration order, whose attributes equal the given ones.
   * With duplicates, which name comes back is unspecified. Returns null if none match.
   */
  public String getBufferedFontName(Map<String,String> fontAttributes) {

    Iterator<String> iterator = m_buffer.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = m_buffer.get(key);
      if (value.equals(fontAttributes)) {
        return key;
      }
    }
    return null;
  }

}
