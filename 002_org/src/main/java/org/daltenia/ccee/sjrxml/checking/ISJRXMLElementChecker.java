/*
 * Contract for element checkers: checkElementExecute does the checks for one element, and
 * CheckerBase.checkElement calls it after storing the auto-calculation that the shared helpers
 * need.
 */
package org.daltenia.ccee.sjrxml.checking;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.IConstantsChecking;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public interface ISJRXMLElementChecker extends IConstantsChecking, IConstantsAttributeNames {
	
	public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation);
}
