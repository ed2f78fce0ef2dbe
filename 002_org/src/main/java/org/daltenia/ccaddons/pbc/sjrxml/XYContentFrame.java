/*
 * Frame pane that accepts new elements by drop. Its background falls back to BACKGROUND_FRAME when
 * the inherited value is null, and it never shows text.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlViewConstants;

public class XYContentFrame extends XYContentBase implements ISjrxmlViewConstants {

	public XYContentFrame() {
		setDropreceive(DROPRECEIVE_SJRXMLNEW);
	}

	@Override
	public String getBackground() {
		String sb = super.getBackground();
		if (sb == null)
			return BACKGROUND_FRAME;
		return sb;
	}

	public String getText() {
		return null;
	}
}
