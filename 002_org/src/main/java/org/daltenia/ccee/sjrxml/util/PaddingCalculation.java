/*
 * Adds padding, parsed through Inset into pixels, to a height or width. For example, a top of 2mm
 * and a bottom of 3 add 5 + 3 = 8. A null padding adds nothing.
 */
package org.daltenia.ccee.sjrxml.util;

public class PaddingCalculation {

	public static int increaseHeightByPadding(int height, String padding) {
		return height + getTotalVerticalPadding(padding);
	}

	public static int increaseWidthByPadding(int width, String padding) {
		return width + getTotalHorizontalPadding(padding);
	}

	public static int getTotalVerticalPadding(String padding) {
		Inset p = new Inset(padding);
		return p.getPixelTop() + p.getPixelBottom();
	}

	public static int getTotalHorizontalPadding(String padding) {
		Inset p = new Inset(padding);
		return p.getPixelLeft() + p.getPixelRight();
	}
}
