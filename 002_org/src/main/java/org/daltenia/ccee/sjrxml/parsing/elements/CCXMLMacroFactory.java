package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.ICCXMLMacro;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.util.valuemgmt.ValueManager;

public class CCXMLMacroFactory {

	/**
	 * The elementName as upper case id plus "Element" has to be the class name.
	 * If this class does not exist or does not implement ICCXMLMacro, then an
	 * error is thrown.
	 */
	public static ICCXMLMacro createCCXMLMacro(String elementName, AutoCalculationSJRXML autoCalculationSJRXML) {
		try {
			// The class name is the package name, the upper-case id of the element name, and
			// "Element". For example, "band" resolves to BANDElement in this package.
			String className = CCXMLMacroFactory.class.getPackage().getName() + "." + ValueManager.toUpperCaseId(elementName) + "Element";
			Class<?> clazz = Class.forName(className);
			ICCXMLMacro result = (ICCXMLMacro) clazz.newInstance();
			result.setAutoCalculationSJRXML(autoCalculationSJRXML);
			return result;

		} catch (Throwable t) {
			throw new Error("Could notfind macro: " + elementName, t);
		}

	}
}
