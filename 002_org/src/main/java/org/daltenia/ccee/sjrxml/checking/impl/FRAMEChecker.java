/*
 * Checks a frame in four steps: overlap, height against the parent, width by x/y values against
 * the nearest ancestor with a width, and finally the frame's attributes. Every step reports into
 * the same result object.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class FRAMEChecker extends CheckerBase implements ISJRXMLElementChecker  {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		checkOverlaping(xmlElement, result);
		checkIsOutsideParentHeight(xmlElement, result);
		int parentWidthInt =  autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
		checkIsOutsideParentWidthWithXYValues(xmlElement, result, parentWidthInt);
		// The attribute test receives the element's full value map.
		checkAttributes(xmlElement, result, xmlElement.getValueMap());
		
	}


	
}
