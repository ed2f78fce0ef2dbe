/*
 * Finds the Java type of a named property by resolving the structure name to a class, then asking
 * DOFWRepository for that property's type.
 */
package org.daltenia.ccee.db.util;

import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.util.classresolver.CCClassResolver;
import org.daltenia.util.classresolver.ENUMCallerType;

public class ValueClassProviderByReflection implements QueryUtils.IValueClassProvider 
{

	@Override
	public Class findTypeForProperty(String structureName, String propName) 
	{
		try {
			Class dddClass = CCClassResolver.resolveClass(structureName, ENUMCallerType.APPLICATIONFRAMEWORK);
			Class propertyClass = DOFWRepository.getProperty(dddClass, propName).getType();
			return propertyClass;
		}
		catch ( Throwable t ) {
			// Any Throwable from either lookup is rewrapped as an Error that names both inputs and
			// keeps the cause.
			throw new Error( "Could not find class for property: " + structureName + ", " + propName, t);
		}
	}

}
