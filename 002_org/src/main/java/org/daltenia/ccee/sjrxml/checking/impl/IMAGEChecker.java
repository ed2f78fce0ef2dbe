/*
 * Checks that an image fits its parent: height first, then width against the pixel width of the
 * nearest ancestor with a width.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class IMAGEChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        checkIsOutsideParentHeight(xmlElement, result);
        int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
        // Which width test runs depends on imageExpression. When it is present, the single-value
        // variant is used; when it is absent, the x/y variant. The parent width is computed before
        // the branch and shared by both.
        if (xmlElement.getValue("imageExpression") != null) {
            checkIsOutsideParentWidthWithValue(xmlElement, result, parentWidthInt);
        } else {
            checkIsOutsideParentWidthWithXYValues(xmlElement, result, parentWidthInt);
        }
    }

}
