/*
 * Checks a header for height beyond its parent, overlapping content and the potential infinite
 * loop constellation, in the same order as for footers. Width and attributes are not tested.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class HEADERChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        checkIsOutsideParentHeight(xmlElement, result);
        checkOverlaping(xmlElement, result);
        checkPotentialInfiniteLoopConstilation(xmlElement, result);
    }
}
