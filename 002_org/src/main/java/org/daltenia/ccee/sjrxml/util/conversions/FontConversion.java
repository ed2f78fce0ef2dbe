/*
 * Maps font weight and posture to "true"/"false" flags. Only an exact "bold" or "italic" gives
 * "true".
 */
package org.daltenia.ccee.sjrxml.util.conversions;

public class FontConversion {

	public static String convertFontWeight(String fontWeight) {
		if ("bold".equals(fontWeight))
			return "true";

		return "false";
	}

	public static String convertFontPosture(String fontPosture) {
		if ("italic".equals(fontPosture))
			return "true";

		return "false";
	}
}
