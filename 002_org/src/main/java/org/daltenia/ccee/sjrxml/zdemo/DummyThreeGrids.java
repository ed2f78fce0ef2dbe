/*
 * A minimal class whose only method returns the fixed string dummy.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class DummyThreeGrids
{
  public String getName()
  {
    return "dummy";
  }
}
