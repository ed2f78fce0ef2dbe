/*
 * Keeps one static resolver that starts as DummyDynDataLiteralResolver; initialize replaces it for
 * all later instance() calls, and passing null makes instance() return null.
 */
package org.daltenia.ccee.dyndata.literals;

/**
 * Encapsulates the used instance of the IDynDataLiteralResolver
 */
public class DynDataLiteralResolver {

  static IDynDataLiteralResolver s_instance;

  static {
    s_instance = new DummyDynDataLiteralResolver();
  }

  public static void initialize(IDynDataLiteralResolver instance) {
    s_instance = instance;
  }

  public static IDynDataLiteralResolver instance() {
    return s_instance;
  }

}
