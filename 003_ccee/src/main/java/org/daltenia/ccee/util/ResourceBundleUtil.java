package org.daltenia.ccee.util;

import java.util.ResourceBundle;

/**
 * Class for reading resource bundle values
 */
public class ResourceBundleUtil {

  /**
   * Returns null instead of throwing for a missing key, a null key or a null bundle.
   */
  public static String readValue( ResourceBundle rb,
      String key ) {
    try {
      return rb.getString(key);
    } catch (Throwable t) {
      return null;
    }
  }
}
