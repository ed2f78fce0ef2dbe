/*
 * Contract for turning an attribute into display text, given a definition.
 */
package org.daltenia.ccaddons.pbc.dyndata.util;

import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

public interface IAttributeTextResolver {

	public String resolveText(DynDataDefinition pContextDDD, String pAttribute);
}
