package org.daltenia.ccee.db.dofw.finder;

/**
 * Fi ... FindInfoClass
 */
public class FI {

	/**
	 * Indicator for selecting ALL at the left side of a key mapping
	 */
	public static final Object ALL = new Object();   

	/**
	 * Standard mapping, specifying explicitly the column and the value inside the columns
	 */
	public static FIMapping map(Object... mappings)
	{
		// Pairs alternate: source property name, then target column; the array is stored without
		// copying.
		return new FIMapping(mappings);
	}
	
	/**
	 * Key mapping, specifying that one fields combination has to match to the object key
	 */
	public static FIKeyMapping fkey(Object... mappings)
	{
		// One entry per target key, in sorted key order; FI.ALL leaves that key unrestricted.
		return new FIKeyMapping(mappings);
	}
}
