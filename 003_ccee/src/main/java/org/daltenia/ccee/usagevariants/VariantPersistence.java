/*
 * Process-wide holder of the variant persistence. initialize replaces the stream store default for
 * all later instance calls.
 */
package org.daltenia.ccee.usagevariants;

public class VariantPersistence {

	static IVariantPersistence s_instance = new VariantPersistenceStreamStore();
	
	public static void initialize (IVariantPersistence instance)
	{
		s_instance = instance;
	}
	
	public static IVariantPersistence instance ()
	{
		return s_instance;
	}
}
