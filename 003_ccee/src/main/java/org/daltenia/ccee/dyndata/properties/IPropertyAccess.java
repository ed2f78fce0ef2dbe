/*
 * Lists the available property file ids and returns the text of the file for a given id.
 */
package org.daltenia.ccee.dyndata.properties;

import java.util.List;

public interface IPropertyAccess {

  public List<String> readPropertyFileIds()  ;
  
  public String readPropertyFile(String id)  ;
  
}
