/*
 * Checks a summary band only for fitting its parent's height and for overlapping, both through
 * base-class checks; no width or attribute checks run and the auto-calculation argument is not
 * used.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Attributes: height (int)
 */
public class SUMMARYChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        checkIsOutsideParentHeight(xmlElement, result);
        checkOverlaping(xmlElement, result);
    }
}
