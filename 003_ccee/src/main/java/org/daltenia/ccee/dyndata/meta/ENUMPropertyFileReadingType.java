/*
 * The ways a DynDataDefinition property file can be read, one more than for XML and JSON files.
 */
package org.daltenia.ccee.dyndata.meta;

public enum ENUMPropertyFileReadingType {
  FILE,
  RESOURCE,
  PROPERTYACCESSINTERFACE,
  STREAMSTORE;
}
