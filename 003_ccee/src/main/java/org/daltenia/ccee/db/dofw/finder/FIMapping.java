package org.daltenia.ccee.db.dofw.finder;

/**
 * Even index holds the source property name, the next odd index the target column.
 */
public class FIMapping implements IFIMapping {

	Object[] m_mappings;
	
	/**
	 * must have a multiple of 2 with at each odd position the column name of the { fromObj }
	 */
	FIMapping(Object... mappings)
	{
		m_mappings = mappings;
	}
	/**
	 * Retrieve mappings
	 */
	public Object[] getMappings()
	{
		return m_mappings;
	}
}
