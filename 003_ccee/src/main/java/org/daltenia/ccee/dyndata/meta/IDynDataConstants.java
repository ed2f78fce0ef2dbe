/*
 * Shared string keys and paths for dyndata; each of the three stream-store root paths ends with a
 * slash, one each for XML, JSON and property files.
 */
package org.daltenia.ccee.dyndata.meta;

/**
 * Constants for dyndata processing
 */
public interface IDynDataConstants {
  
  public static String VALUEREF_CONTEXT = "CONTEXT";

  public static String STRSTORE_ROOTPATH_XML = "ccsjrxml/xmlFiles/";
  
  public static String STRSTORE_ROOTPATH_JSON = "ccsjrxml/jsonFiles/";

  public static String STRSTORE_ROOTPATH_PROPERTIES = "ccsjrxml/propertyFiles/";

  public static String DYNDATA_EXTRAROOT_ID = "DDEXTRAROOT";

}
