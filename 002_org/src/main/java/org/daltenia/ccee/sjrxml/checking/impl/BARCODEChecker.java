/*
 * Checks that a barcode fits its parent. The height test runs first. Then the width is compared
 * with the pixel width of the nearest ancestor that carries a width.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class BARCODEChecker extends CheckerBase implements ISJRXMLElementChecker {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		checkIsOutsideParentHeight(xmlElement, result);
		int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
		// Uses the single-value width test, not the x/y variant.
		checkIsOutsideParentWidthWithValue(xmlElement, result, parentWidthInt);
		
	}

	
	
}
