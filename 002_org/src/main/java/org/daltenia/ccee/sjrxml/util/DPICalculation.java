package org.daltenia.ccee.sjrxml.util;

import java.math.BigDecimal;

import org.daltenia.util.valuemgmt.ValueManager;

public class DPICalculation {

	/**
	 * "mm" is tested before "cm"; null or a value with neither suffix counts as DOT, a plain pixel
	 * number.
	 */
	public static ENUMUnit findUnitFromSize(String size) {
		if (size == null)
			return ENUMUnit.DOT;
		if (size.contains("mm"))
			return ENUMUnit.MM;
		if (size.contains("cm"))
			return ENUMUnit.CM;
		return ENUMUnit.DOT;
	}

	/**
	 * Converts a size to 72-dpi pixels using 72/25.4 = 2.8346457 pixels per mm. For example,
	 * "10mm" gives 28.35, which becomes 28, and "1cm" gives 28 as well. Null gives 0.
	 */
	public static int calculate72DpiPixelValue(String size) {
		if (size == null) {
			return 0;
		}

		size = size.trim();

		if (size.endsWith("mm")) {
			size = size.replace("mm", "");
			double d = ValueManager.decodeDouble(size, 0);
			d = d * 2.8346457;
			// The value is truncated, not rounded, and the sign is dropped. A plain number keeps
			// its sign.
			return (int) Math.abs(d);
		} else if (size.endsWith("cm")) {
			size = size.replace("cm", "");
			double d = ValueManager.decodeDouble(size, 0);
			d = d * 28.346457;
			return (int) Math.abs(d);
		} else
			return ValueManager.decodeInt(size, 0);
	}

	public static String transfer72DpiPixelValueToString(int yDots, ENUMUnit unit) {
		if (unit == null || unit == ENUMUnit.DOT)
			return "" + yDots;
		if (unit == ENUMUnit.MM)
			return transfer72DpiPixelValueToMm(yDots) + "mm";
		if (unit == ENUMUnit.CM)
			return transfer72DpiPixelValueToCm(yDots) + "cm";
		// Reached only if ENUMUnit gains a constant that has no branch here.
		throw new Error("Unknown unit: " + unit);
	}

	/**
	 * Reverse calculation of "calculate72DpiPixelValue(size)". Transfers
	 * 72-dpi-based pixel value into a value in mm.
	 * 
	 * Please note that the returned value is a rounded value.
	 * 
	 * The path "reverse pixel value -> mm -> get72DpiBasedPixelValue" does not
	 * necessarily give the same resulting pixel value due to rounding.
	 */
	public static int transfer72DpiPixelValueToMm(int pixelValue) {
		// Example: 28 / 2.8346457 = 9.88, which rounds to 10.
		return (int) Math.round((double) pixelValue / 2.8346457);
	}

	/**
	 * Reverse calculation of "calculate72DpiPixelValue(size)". Transfers
	 * 72-dpi-based pixel value into a value in cm.
	 * 
	 * Please note that the returned value has a precision of one decimal place,
	 * so the calculated value can be 0.1 different (same comment as for
	 * transfer72DpiPixelValueToMm).
	 */
	public static BigDecimal transfer72DpiPixelValueToCm(int pixelValue) {
		int mmValue = transfer72DpiPixelValueToMm(pixelValue);
		// This divides whole mm by 10, so the result never has more than one decimal place. For
		// example, 28 pixels gives 10mm, which gives 1.
		return new BigDecimal(mmValue).divide(new BigDecimal(10));
	}
}
