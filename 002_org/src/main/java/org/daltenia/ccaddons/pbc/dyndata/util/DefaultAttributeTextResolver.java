/*
 * Default resolver that ignores the definition and returns the attribute itself, or an empty
 * string for null.
 */
package org.daltenia.ccaddons.pbc.dyndata.util;

import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

public class DefaultAttributeTextResolver implements IAttributeTextResolver{

	@Override
	public String resolveText(DynDataDefinition pDdd, String pAttribute) {
		if ( pAttribute == null)
			return "";
		return pAttribute;
	}

}
