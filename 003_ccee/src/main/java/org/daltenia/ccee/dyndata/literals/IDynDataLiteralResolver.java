/*
 * Resolves the text of a literal from its id and optional parameters, with the reader context and
 * data map passed along; DynDataLiteralResolver holds the implementation in use.
 */
package org.daltenia.ccee.dyndata.literals;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;

/**
 * Implementation resolves texts for their id.
 */
public interface IDynDataLiteralResolver {

  public String resolveLiteralText(DynDataReaderContext ddrContext, DynDataMap ddMap, String literalId, String... parameters);

}
