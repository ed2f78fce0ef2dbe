package org.daltenia.ccee.dyndata.properties;

/**
 * Static holder for the IPropertyAccess in use; it starts as DummyPropertyAccesss and initialize
 * replaces it for later instance() calls.
 */
public class PropertyAccess {

  static IPropertyAccess s_propertyAccess;

  static {
    s_propertyAccess = new DummyPropertyAccesss();
  }

  public static void initialize(IPropertyAccess propertyAccess) {
    s_propertyAccess = propertyAccess;
  }

  public static IPropertyAccess instance() {
    return s_propertyAccess;
  }

}
