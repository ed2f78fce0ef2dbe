/*
 * Flags a background whose height, converted to a 72 dpi pixel value, leaves less than 100 pixels
 * of the output layout height computed for the topmost element.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.CheckingMessages;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;

public class BACKGROUNDChecker extends CheckerBase implements ISJRXMLElementChecker {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		int height = DPICalculation.calculate72DpiPixelValue(xmlElement.getValue("height"));
		int outputLayoutHeight = autoCalculation.calculatePixelHeight(getTopElement(xmlElement));
		// Strict comparison with a 100 pixel margin: with a layout height of 800, a height of 700
		// passes and 701 is reported as an error on the height attribute.
		if ( height > outputLayoutHeight - 100 ) {
			result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failBackgroundHeight", "height", xmlElement.getName()), "COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT", "height", xmlElement);
		}
		
	}
	

	
}
