/*
 * Checks that a QR code element lies within its parent: vertically through the base-class height
 * check, horizontally against the pixel width of the nearest ancestor that has a width.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Attributes: x (int), y (int), height (int), width (int)
 */
public class QRCODEChecker extends CheckerBase implements ISJRXMLElementChecker {
    
    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        checkIsOutsideParentHeight(xmlElement, result);
        // The bound is resolved by the auto-calculation rather than read as a raw attribute.
        int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
        checkIsOutsideParentWidthWithValue(xmlElement, result, parentWidthInt);
    }
}
