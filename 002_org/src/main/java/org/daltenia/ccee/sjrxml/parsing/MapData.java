package org.daltenia.ccee.sjrxml.parsing;

import java.util.HashMap;
import java.util.Map;

/**
 * The MapData is part of the IData package and can be used as an object to access the data
 */
public class MapData implements IData {

  private Map<String, Object> m_Map = new HashMap<>();

  public MapData() {
    super();
  }

  /**
   * Returns this instance, not a copy.
   */
  public MapData getData() {
    return this;
  }

  public Object get(String key) {
    return m_Map.get(key);
  }

  /**
   * Clears first, then copies the entries, so keys from earlier calls do not survive. Later
   * changes to the passed map are not reflected. A null map throws NullPointerException from
   * putAll.
   */
  public void setData(Map<String, Object> data) {
    m_Map.clear();
    m_Map.putAll(data);
  }

}
