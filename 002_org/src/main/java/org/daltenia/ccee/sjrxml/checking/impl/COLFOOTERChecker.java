/*
 * Checks a column footer in three steps: height against the parent, width against the pixel width
 * of the nearest ancestor carrying a width, then overlap among its contents. Each step may add its
 * own items to the shared result.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class COLFOOTERChecker extends CheckerBase implements ISJRXMLElementChecker {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		checkIsOutsideParentHeight(xmlElement, result);
		int gridWidth = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
		checkIsOutsideParentWidthWithValue(xmlElement, result, gridWidth);
		checkOverlaping(xmlElement, result);
		
	}
	

	
}
