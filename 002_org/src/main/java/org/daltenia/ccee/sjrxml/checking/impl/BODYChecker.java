/*
 * Reports a body whose bands, stacked by summing their height attributes, exceed the pixel height
 * of the output layout computed for the topmost element.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.CheckingMessages;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.util.valuemgmt.ValueManager;

public class BODYChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result,
            AutoCalculationSJRXML autoCalculation) {

        int bodyHeight = 0;
        int outputLayoutHeightInt = autoCalculation.calculatePixelHeight(getTopElement(xmlElement));

        // Heights are read as plain integers with no dpi conversion. A band height that decodeInt
        // cannot read counts as -1, the default given here.
        for (SimpleXMLElement band : xmlElement.getSubElements())
            bodyHeight += ValueManager.decodeInt(band.getValue("height"), -1);

        // An empty body sums to 0 and passes. Example: bands of 300 and 450 against a layout
        // height of 700 give 750 and an error. A sum equal to the limit passes.
        if (bodyHeight > outputLayoutHeightInt) {

            // The message names the parent twice, once bare and once prefixed with "Element ".
            result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failComponentReachingOutsideParentHeight",
                    xmlElement.getParent().getName(), xmlElement.getName(), "Element " + xmlElement.getParent().getName()),
                    "COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT", "height", xmlElement);
        }
    }
}
