/*
 * Checks a stack element for overlaps, for extending past its parent's height and width, and for
 * its attributes, each through base-class checks that add their findings to the result.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class STACKChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        checkOverlaping(xmlElement, result);
        checkIsOutsideParentHeight(xmlElement, result);
        // Nearest ancestor with a width gives the bound, which goes to the XY-value variant of the
        // width check rather than the plain-value variant used for text and QR codes.
        int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
        checkIsOutsideParentWidthWithXYValues(xmlElement, result, parentWidthInt);
        checkAttributes(xmlElement, result, xmlElement.getValueMap());
    }
}
