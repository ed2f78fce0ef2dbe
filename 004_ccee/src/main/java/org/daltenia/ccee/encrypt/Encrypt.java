package org.daltenia.ccee.encrypt;

/**
 * Key handling shared with Decrypt.
 */
public class Encrypt {

  /**
   * Cuts the key to length characters, or pads it with '0' up to length.
   */
  public static String enforceKeyLength(String key, int length) {
    if (key.length() >= length) {
      return key.substring(0, length);
    }
    StringBuilder sb = new StringBuilder(key);
    while (sb.length() < length) {
      sb.append('0');
    }
    return sb.toString();
  }

}
