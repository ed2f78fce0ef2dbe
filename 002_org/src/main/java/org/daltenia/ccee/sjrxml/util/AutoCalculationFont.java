/*
 * Computes a pixel height for an element whose height follows its font. An explicit height
 * attribute is converted by DPICalculation. A missing or "auto" height is the font size times
 * 1.25, rounded, and then widened by the padding value through PaddingCalculation.
 */
package org.daltenia.ccee.sjrxml.util;

import java.util.Map;

import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Derives a pixel height from the font definition of an element.
 */
public class AutoCalculationFont {

	static final int FONT_DEFAULTHEIGHT = 11;
	static final float FONT_HEIGHTFACTOR = 1.25f;
	
	public static int calculatePixelHeightFromElement(Map<String, String> p_valueMap) {
		String font;
		String height = p_valueMap.get("height");
		if (height == null || "auto".equals(height)) {
			font = p_valueMap.get("font");
			int result = calculatePixelHeightFromFont(font);
			//Padding
			String padding = p_valueMap.get("padding");
			result = PaddingCalculation.increaseHeightByPadding(result, padding);
			
			return result;
		} else {
			return DPICalculation.calculate72DpiPixelValue(height);
		}
	}
	
	public static int calculatePixelHeightFromFont(String p_font) {
		int size = findFontDefinitionSize(p_font);
		// With the default size 11 this is 13.75, which rounds to 14; size 10 gives 12.5, which
		// Math.round turns into 13.
		float result = ((float) size) * FONT_HEIGHTFACTOR;
		return Math.round(result);
	}
	
	private static int findFontDefinitionSize(String p_font) {
		int size = FONT_DEFAULTHEIGHT;
		if (p_font != null) {
			Map<String, String> m = ValueManager.decodeComplexValue(p_font);
			String sizeAsString = m.get("size");
			if (sizeAsString != null) {
				size = ValueManager.decodeInt(sizeAsString, size);
			}
		}
		return size;
	}
	
}
