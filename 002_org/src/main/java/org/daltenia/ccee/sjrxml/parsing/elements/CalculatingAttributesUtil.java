package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.Map;

import org.daltenia.util.valuemgmt.ValueManager;

public class CalculatingAttributesUtil {

    /**
     * Sums up the width attributes of the child elements of the treated element.
     * If the element has a width that differs from this sum, the sum replaces the width in the attributes map;
     * if the element has no width, the sum is set as its width attribute.
     * 
     * @param element
     * @param attributes
     */
    public static void calculateElementWidthAndEditIfNeeded(org.jdom2.Element element,
            Map<String, String> attributes) {

        // Children without a width attribute add nothing. Example: child widths 100 and 50 give
        // 150.
        int countChildrenWidth = 0;
        for (org.jdom2.Element sxmle : element.getChildren()) {
            if (sxmle.getAttribute("width") != null) {
                // A width that cannot be decoded counts as -1 instead of failing.
                countChildrenWidth += ValueManager.decodeInt(sxmle.getAttributeValue("width"), -1);
            }
        }
        if (element.getAttributeValue("width") != null) {
            int elementWidth = ValueManager.decodeInt(element.getAttributeValue("width"), -1);
            if (elementWidth != countChildrenWidth) {
                // Only the attributes map is changed here, not the element, and Map.replace does
                // nothing if the map has no width key.
                attributes.replace("width", String.valueOf(countChildrenWidth));
            }

        } else {
            // Here the element itself gets the width, not the attributes map.
            element.setAttribute(new org.jdom2.Attribute("width", String.valueOf(countChildrenWidth)));
        }
        
    }
}
