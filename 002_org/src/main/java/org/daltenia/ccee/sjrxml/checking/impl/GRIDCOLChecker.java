/*
 * Checks a grid column's width against the pixel width of the nearest ancestor with a width, then
 * its overlap and its attributes. Unlike the grid checker, it makes no height test.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class GRIDCOLChecker extends CheckerBase implements ISJRXMLElementChecker {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
		// Single-value width test; the x/y variant is not used for columns.
		checkIsOutsideParentWidthWithValue(xmlElement, result, parentWidthInt);
		
		checkOverlaping(xmlElement, result);
		checkAttributes(xmlElement, result, xmlElement.getValueMap());
	}

	
	
}
