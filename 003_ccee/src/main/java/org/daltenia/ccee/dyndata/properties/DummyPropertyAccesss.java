/*
 * Serves two fixed property files, test1 and test2, as key=value lines, with a variant for ids
 * ending in _de.
 */
package org.daltenia.ccee.dyndata.properties;

import java.util.Arrays;
import java.util.List;

public class DummyPropertyAccesss implements IPropertyAccess {

  @Override
  public List<String> readPropertyFileIds() {
    // Arrays.asList gives a fixed-size list, and the _de ids are not listed even though
    // readPropertyFile answers them.
    List<String> result = Arrays.asList(new String[] { "test1", "test2" });
    return result;
  }

  @Override
  public String readPropertyFile(String id) {
    // For example, test1_de yields ccc=Deutsch and test1 yields ccc=English; unknown ids yield
    // null and a null id throws NullPointerException.
    if (id.endsWith("_de")) {
      if ("test1_de".equals(id)) {
        return "aaa=AAA\n" +
            "bbb=BBB\n" +
            "ccc=Deutsch";
      } else if ("test2_de".equals(id)) {
        return "ccc=CCC\n" +
            "ddd=DDD";
      } else {
        return null;
      }
    } else {
      if ("test1".equals(id)) {
        return "aaa=AAA\n" +
            "bbb=BBB\n" +
            "ccc=English";
      } else if ("test2".equals(id)) {
        return "ccc=CCC\n" +
            "ddd=DDD";
      } else {
        return null;
      }
    }
  }

}
