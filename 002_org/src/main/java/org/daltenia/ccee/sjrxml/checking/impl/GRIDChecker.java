/*
 * Checks a grid: height against its parent, width as a single value against the pixel width of the
 * nearest ancestor that carries a width, then its attributes from the value map. No overlap test
 * is run on the grid itself.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class GRIDChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        checkIsOutsideParentHeight(xmlElement, result);

        int parentWidthInt = autoCalculation.calculatePixelWidth(getFirstParentElementWithWidth(xmlElement));
        checkIsOutsideParentWidthWithValue(xmlElement, result, parentWidthInt);

        checkAttributes(xmlElement, result, xmlElement.getValueMap());
    }

}
