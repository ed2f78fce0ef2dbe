/*
 * Checks a title band against its parent's height, for overlapping, and with the base-class
 * potential infinite loop check; like the summary checker it never uses the auto-calculation
 * argument.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Attributes: height(int)
 */
public class TITLEChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        checkIsOutsideParentHeight(xmlElement, result);
        checkOverlaping(xmlElement, result);
        checkPotentialInfiniteLoopConstilation(xmlElement, result);
    }
}
