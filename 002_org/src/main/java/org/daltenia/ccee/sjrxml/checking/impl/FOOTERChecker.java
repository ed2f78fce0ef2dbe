/*
 * Checks a footer for height beyond its parent and for overlapping content. It then runs
 * checkPotentialInfiniteLoopConstilation from CheckerBase. No width test is made.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class FOOTERChecker extends CheckerBase implements ISJRXMLElementChecker {
	
	
	@Override
	public void checkElementExecute ( SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation ) {
		
		checkIsOutsideParentHeight(xmlElement, result);
		checkOverlaping(xmlElement, result);
		checkPotentialInfiniteLoopConstilation(xmlElement, result);
		
	}
	

	
}
