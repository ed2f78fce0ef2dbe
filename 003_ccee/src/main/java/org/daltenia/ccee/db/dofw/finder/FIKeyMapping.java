/*
 * Holds the fkey arguments: one source property name or FI.ALL per sorted target key property.
 */
package org.daltenia.ccee.db.dofw.finder;

public class FIKeyMapping implements IFIMapping {

	Object[] m_mappings;
	
	/**
	 * fkey mapping
	 */
	FIKeyMapping(Object... mappings)
	{
		m_mappings = mappings;
	}
	/**
	 * Retrieve key mappings
	 */
	public Object[] getMappings()
	{
		return m_mappings;
	}
}
