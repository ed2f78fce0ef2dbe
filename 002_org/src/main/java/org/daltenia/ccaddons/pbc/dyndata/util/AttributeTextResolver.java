/*
 * Process-wide holder for the IAttributeTextResolver in use, which is DefaultAttributeTextResolver
 * until initializeInstance replaces it.
 */
package org.daltenia.ccaddons.pbc.dyndata.util;

public class AttributeTextResolver {

	static IAttributeTextResolver s_instance = new DefaultAttributeTextResolver();
	
	public static void initializeInstance(IAttributeTextResolver pInstance)
	{
		s_instance = pInstance;
	}
	public static IAttributeTextResolver instance()
	{
		return s_instance;
	}
}
