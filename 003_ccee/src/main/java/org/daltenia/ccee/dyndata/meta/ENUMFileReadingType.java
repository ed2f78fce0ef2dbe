/*
 * The ways a DynDataDefinition reads its XML or JSON file.
 */
package org.daltenia.ccee.dyndata.meta;

public enum ENUMFileReadingType {
  FILE,
  STREAMSTORE,
  RESOURCE;
}
