/*
 * A minimal class whose only method returns the fixed string name.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class DummyNestedGridOneItem
{
  public String getName()
  {
    return "name";
  }
}
