/*
 * Checks a grid footer for height beyond its parent, overlapping content and its attributes. No
 * width is tested, so the auto-calculation argument goes unused.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class GRIDFOOTERChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        checkIsOutsideParentHeight(xmlElement, result);
        checkOverlaping(xmlElement, result);
        checkAttributes(xmlElement, result, xmlElement.getValueMap());

    }

}
