/*
 * Checks that a checkbox fits its parent: height against the parent first, then width by its x/y
 * values against the pixel width of the nearest ancestor with a width.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Extends CheckerBase without declaring ISJRXMLElementChecker itself.
 */
public class CHECKBOXChecker extends CheckerBase {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		checkIsOutsideParentHeight(xmlElement, result);
		int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
		checkIsOutsideParentWidthWithXYValues(xmlElement, result, parentWidthInt);
		
	}

	
	
}
