/*
 * Checks a text element against its parent's height, then against the pixel width of its nearest
 * ancestor that has a width, then its attribute values from the element's own value map, all
 * through base-class checks.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

/**
 * Attributes: x (int), y (int), width (int), height (int)
 */
public class TEXTChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        checkIsOutsideParentHeight(xmlElement, result);
        // Computed here because the width check takes the bound as an argument.
        int parentwidth = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
        checkIsOutsideParentWidthWithValue(xmlElement, result, parentwidth);
        checkAttributes(xmlElement, result, xmlElement.getValueMap());
    }
}
