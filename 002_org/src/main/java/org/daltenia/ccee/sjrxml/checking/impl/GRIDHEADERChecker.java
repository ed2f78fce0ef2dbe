/*
 * Runs on grid headers the same three tests as on grid footers: height against the parent,
 * overlapping contents, then attributes from the value map. The auto-calculation is not consulted.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class GRIDHEADERChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        checkIsOutsideParentHeight(xmlElement, result);
        checkOverlaping(xmlElement, result);
        checkAttributes(xmlElement, result, xmlElement.getValueMap());
    }
}
