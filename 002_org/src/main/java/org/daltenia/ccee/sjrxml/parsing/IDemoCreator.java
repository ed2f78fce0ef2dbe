package org.daltenia.ccee.sjrxml.parsing;

/**
 * The IDemoCreator is a programmable Interface to create IData objects with demo data.
 */
public interface IDemoCreator {

  /**
   * Each method returns an IData instance; the method names separate the demo variants.
   */
  public IData createDemoData();

  public IData createDemoDataFromMap();

  public IData createDemoDataTest();

  public IData createDemoDataGrids();
  
}
