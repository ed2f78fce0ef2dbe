/*
 * Gives heights and widths to container-like elements from their children. An explicit size
 * attribute is converted by DPICalculation. Otherwise the size is the furthest child edge, or a
 * per-element default when that edge is zero. Padding is then added, except for grid columns, and
 * the result is raised to the caller's minimum.
 */
package org.daltenia.ccee.sjrxml.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.sjrxml.IConstantsElementNames;

/**
 * General calculations that are used for sections as well as for grid cols
 */
public class AutoCalculationGeneral implements IConstantsElementNames {

	/**
	 * Defaults apply only when the children span zero pixels, for example when there are no
	 * children; "text" has a width default but no height default.
	 */
	static final Map<String, Integer> s_defaultWidthsPerElement = new HashMap<String, Integer>();
	static final Map<String, Integer> s_defaultHeightsPerElement = new HashMap<String, Integer>();
	
	static {
		s_defaultWidthsPerElement.put("barcode", 100);
		s_defaultHeightsPerElement.put("barcode", 60);
		
		s_defaultWidthsPerElement.put("checkbox", 20);
		s_defaultHeightsPerElement.put("checkbox", 20);
		
		s_defaultWidthsPerElement.put("grid", 200);
		s_defaultHeightsPerElement.put("grid", 20);
		
		s_defaultWidthsPerElement.put("image", 100);
		s_defaultHeightsPerElement.put("image", 100);
		
		s_defaultWidthsPerElement.put("qrcode", 90);
		s_defaultHeightsPerElement.put("qrcode", 60);
		
		s_defaultWidthsPerElement.put("text", 100);
	}
	
	public static int calculatePixelHeightFromElement(String elementName, Map<String, String> p_valueMap, List<IPixelPositionAccess> p_childPPAs, int p_minimumPixels) {
		return calculatePixelHeightFromElement(elementName, "height", p_valueMap, p_childPPAs, p_minimumPixels);
	}
	
	/**
	 * Height defaults apply only when heightAttributeName is "height", so a call with any other
	 * attribute name keeps zero before padding and the minimum.
	 */
	public static int calculatePixelHeightFromElement(String elementName, String heightAttributeName, Map<String, String> p_valueMap, List<IPixelPositionAccess> p_childPPAs, int p_minimumPixels) {
		String padding = p_valueMap.get("padding");
		String height = p_valueMap.get(heightAttributeName);
		if (height == null || "auto".equals(height)) {
			int result = calculatePixelHeightFromChildren(p_childPPAs);
			
			if (result == 0) {
				if ("height".equals(heightAttributeName) && s_defaultHeightsPerElement.containsKey(elementName)){
					result = s_defaultHeightsPerElement.get(elementName);
				}
			}
			
			//Padding
			if (!"gridcol".equals(elementName)) {
				result = PaddingCalculation.increaseHeightByPadding(result, padding);
			}
		
			// The minimum is applied after padding, so a checkbox with no children gets 20 plus
			// its padding, and only results below p_minimumPixels are lifted.
			if (result < p_minimumPixels) {
				result = p_minimumPixels;
			}
			
			return result;
		} else {
			return DPICalculation.calculate72DpiPixelValue(height);	
		}
	}
	
	public static int calculatePixelWidthFromElement(String elementName, Map<String, String> p_valueMap, List<IPixelPositionAccess> p_childPPAs, int p_minimumPixels) {
		String padding = p_valueMap.get("padding");
		String width = p_valueMap.get("width");
		if (width == null || "auto".equals(width)) {
			int result = calculatePixelWidthFromChildren(p_childPPAs);
			
			if (result == 0 && s_defaultWidthsPerElement.containsKey(elementName)){
				result = s_defaultWidthsPerElement.get(elementName);
			}
			
			//Padding
			if (!"gridcol".equals(elementName)) {
				result = PaddingCalculation.increaseWidthByPadding(result, padding);
			}
		
			if (result < p_minimumPixels) {
				result = p_minimumPixels;
			}
			
			return result;
		} else {
			return DPICalculation.calculate72DpiPixelValue(width);	
		}
	}
	
	private static int calculatePixelHeightFromChildren(List<IPixelPositionAccess> p_childAPPAs) {
		int result = 0;
		// The result is the lowest child bottom edge, y plus height: a child at y 10 with height
		// 30 and one at y 0 with height 25 give 40, and an empty list gives 0.
		for (IPixelPositionAccess ppa : p_childAPPAs) {
			int childResult = ppa.getY() + ppa.getHeight();
			result = Math.max(result, childResult);
		}
		return result;
	}

	private static int calculatePixelWidthFromChildren(List<IPixelPositionAccess> p_childAPPAs) {
		int result = 0;
		for (IPixelPositionAccess ppa : p_childAPPAs) {
			int childResult = ppa.getX() + ppa.getWidth();
			result = Math.max(result, childResult);
		}
		return result;
	}
}
