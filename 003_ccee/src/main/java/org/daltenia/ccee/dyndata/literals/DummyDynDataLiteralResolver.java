/*
 * Renders a literal as its id and parameters between bars and ignores the context and the map. For
 * example, id "title" with parameters "a" and "b" gives "|title:a:b|".
 */
package org.daltenia.ccee.dyndata.literals;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;

public class DummyDynDataLiteralResolver implements IDynDataLiteralResolver {

  @Override
  public String resolveLiteralText(DynDataReaderContext ddrContext, DynDataMap ddMap, String literalId, String... parameters) {
    StringBuffer result = new StringBuffer();
    result.append("|");
    result.append(literalId);
    // A null varargs array gives only "|id|", while a null element in the array is appended as the
    // text null.
    if (parameters != null)
      for (String parameter : parameters) {
        result.append(":");
        result.append(parameter);
      }
    result.append("|");
    return result.toString();
  }

}
