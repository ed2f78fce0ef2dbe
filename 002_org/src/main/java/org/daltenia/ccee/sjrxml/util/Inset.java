/*
 * Turns an encoded complex value of side offsets into four 72-dpi pixel integers and can write it
 * back out in pixel form. The string constructor decodes the value with ValueManager. It converts
 * each side key, lower-case or capitalised, through DPICalculation, so mm and cm values become
 * pixels. Any other key is kept verbatim in the additionals map. toPixelString re-encodes the
 * non-zero sides together with those extra keys, which is what convertInsetIntoPixelInset returns.
 */
package org.daltenia.ccee.sjrxml.util;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.util.valuemgmt.ValueManager;

public class Inset {

	static final String KEY_TOP = "top";
	static final String KEY_BOTTOM = "bottom";
	static final String KEY_LEFT = "left";
	static final String KEY_RIGHT = "right";

	static final String KEY_TOPCOMP = "Top";
	static final String KEY_BOTTOMCOMP = "Bottom";
	static final String KEY_LEFTCOMP = "Left";
	static final String KEY_RIGHTCOMP = "Right";

	int m_pixelTop = 0;
	int m_pixelBottom = 0;
	int m_pixelLeft = 0;
	int m_pixelRight = 0;

	/**
	 * Non-side keys, carried through unchanged so toPixelString can emit them again.
	 */
	Map<String, String> m_additionalsMap = new HashMap<String, String>();

	public Inset() {

	}

	/**
	 * A null source leaves every side at zero and no extra keys.
	 */
	public Inset(Inset inset) {
		if (inset != null) {
			m_pixelTop = inset.m_pixelTop;
			m_pixelBottom = inset.m_pixelBottom;
			m_pixelLeft = inset.m_pixelLeft;
			m_pixelRight = inset.m_pixelRight;
			m_additionalsMap.putAll(inset.m_additionalsMap);
		}
	}

	public Inset(String s) {
		if (s != null) {
			Map<String, String> m = ValueManager.decodeComplexValue(s);
			for (String key : m.keySet()) {
				// If a side is given in both spellings, such as top and Top, the value for the key
				// the map yields last wins.
				switch (key) {
				case KEY_TOP:
				case KEY_TOPCOMP:
					m_pixelTop = readPixelValueFromString(key, m);
					break;
				case KEY_BOTTOM:
				case KEY_BOTTOMCOMP:
					m_pixelBottom = readPixelValueFromString(key, m);
					break;
				case KEY_LEFT:
				case KEY_LEFTCOMP:
					m_pixelLeft = readPixelValueFromString(key, m);
					break;
				case KEY_RIGHT:
				case KEY_RIGHTCOMP:
					m_pixelRight = readPixelValueFromString(key, m);
					break;
				default:
					m_additionalsMap.put(key, m.get(key));
				}
			}
		}
	}

	public static String convertInsetIntoPixelInset(String inset) {
		return new Inset(inset).toPixelString();
	}

	public int getPixelTop() {
		return m_pixelTop;
	}

	public int getPixelBottom() {
		return m_pixelBottom;
	}

	public int getPixelLeft() {
		return m_pixelLeft;
	}

	public int getPixelRight() {
		return m_pixelRight;
	}
	
	public void setPixelTop(int pixelTop) {
		m_pixelTop = pixelTop;
	}
	
	public void setPixelBottom(int pixelBottom) {
		m_pixelBottom = pixelBottom;
	}
	
	public void setPixelLeft(int pixelLeft) {
		m_pixelLeft = pixelLeft;
	}
	
	public void setPixelRight(int pixelRight) {
		m_pixelRight = pixelRight;
	}

	/**
	 * Zero sides are omitted, and their values are always written under the lower-case keys. For
	 * example, a top of "2mm" gives 2 × 2.8346457 = 5.67, which is truncated to "5".
	 */
	public String toPixelString() {
		Map<String, String> m = new HashMap<String, String>();
		if (m_pixelTop != 0) { m.put(KEY_TOP, ""+m_pixelTop); };
		if (m_pixelBottom != 0) { m.put(KEY_BOTTOM, ""+m_pixelBottom); };
		if (m_pixelLeft != 0) { m.put(KEY_LEFT, ""+m_pixelLeft); };
		if (m_pixelRight != 0) { m.put(KEY_RIGHT, ""+m_pixelRight); };
		for (String key : m_additionalsMap.keySet()) {
			m.put(key, m_additionalsMap.get(key));
		}
		String result = ValueManager.encodeComplexValue(m);
		// An all-zero inset with no extras encodes to nothing, and it is returned as null rather
		// than as an empty string.
		if (result.length() == 0)
			return null;
		return result;
	}

	/**
	 * An empty value counts as zero. Otherwise "1cm" becomes (int) 28.346457 = 28, and a unitless
	 * "7" stays 7.
	 */
	private int readPixelValueFromString(String key, Map<String, String> m) {
		String s = m.get(key);
		if (ValueManager.isEmpty(s))
			return 0;
		return DPICalculation.calculate72DpiPixelValue(s);
	}

}
