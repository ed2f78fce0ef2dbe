/*
 * Validates an output layout element: width and height must be present and not negative once
 * converted to 72-dpi pixels, a present margin must decode to an allowed complex value, and the
 * children's summed pixel height must not exceed the layout height. Child heights come from the
 * supplied auto-calculation. Background children are skipped, and the bands inside body are summed
 * in place of body itself. Children after body are not counted. Each failure is added to the
 * result as an error, so one element can get several messages.
 */
package org.daltenia.ccee.sjrxml.checking.impl;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.CheckerBase;
import org.daltenia.ccee.sjrxml.checking.CheckingMessages;
import org.daltenia.ccee.sjrxml.checking.ISJRXMLElementChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Attributes: width (int), height (int), margin(String Complex)
 */
public class OUTPUTLAYOUTChecker extends CheckerBase implements ISJRXMLElementChecker {

    @Override
    public void checkElementExecute(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
        // Stays 0 when height is missing, so any child with positive height then also triggers the
        // children-height error below.
        int heightInt = 0;
        if (xmlElement.getValue("width") == null) {
            result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failComponentMandatoryAttributeMissing", "width", xmlElement.getName()),
                    "COMPONENT_MANDATORY_ATTRIBUTE_MISSING", "width", xmlElement);
        } else {
            // Width is only checked for sign; it plays no part in the children-height sum.
            int widthInt = DPICalculation.calculate72DpiPixelValue(xmlElement.getValue("width"));
            if (widthInt < 0) {
                result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failComponentAttributeWithNegativeValueInExpression", "width", xmlElement.getName()),
                        "COMPONENT_ATTRIBUTE_WITH_NEGATIVE_VALUE_INSET", "width", xmlElement);
            }
        }
        if (xmlElement.getValue("height") == null) {
            result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failComponentMandatoryAttributeMissing", "height", xmlElement.getName()),
                    "COMPONENT_MANDATORY_ATTRIBUTE_MISSING", "height", xmlElement);
        } else {
            heightInt = DPICalculation.calculate72DpiPixelValue(xmlElement.getValue("height"));
            if(heightInt<0) {
                result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failComponentAttributeWithNegativeValueInExpression", "height", xmlElement.getName()),
                        "COMPONENT_ATTRIBUTE_WITH_NEGATIVE_VALUE_INSET", "height", xmlElement);
            }
        }
        if(xmlElement.getValue("margin") != null && !isCorrectComplexValue(MARGIN_VALID_VALUES, ValueManager.decodeComplexValue(xmlElement.getValue("margin")))) {
            result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failIncorrectAttributeValue", "margin", xmlElement.getValue("margin"), xmlElement.getName()), "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
        int childrenSummaryHeight = 0;
        // Once body sets it, it stays true, so body itself and every later sibling are left out of
        // the sum; for a 50-high header, body bands of 100 and 200, then a 30-high trailing child,
        // the sum is 350.
        boolean isInBody = false;
        for(SimpleXMLElement child : xmlElement.getSubElements()){
            if("background".equals(child.getName())){
                continue;
            }
            if("body".equals(child.getName())){
                isInBody = true;
                for(SimpleXMLElement band : child.getSubElements()){
                    childrenSummaryHeight += autoCalculation.calculatePixelHeight(band);
                }
            }
            if(!isInBody){
                childrenSummaryHeight += autoCalculation.calculatePixelHeight(child);
            }
        }
        // Strictly greater, so children that exactly fill the height pass.
        if(childrenSummaryHeight>heightInt){
            result.addResultItem(LEVEL_ERROR, CheckingMessages.createMessage("failSumarryChildrenHeight", "height", xmlElement.getName()),
                    "INCORRECT_SUMMARY_CHILDREN_HEIGHT", "height", xmlElement);
        }
    }
}
