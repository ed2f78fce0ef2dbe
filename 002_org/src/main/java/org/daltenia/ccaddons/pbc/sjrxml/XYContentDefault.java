/*
 * Pane that sets the default border, background and foreground colours and keeps the inherited
 * drop prefix.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlViewConstants;

public class XYContentDefault extends XYContentBase implements
		ISjrxmlViewConstants {

	String m_text;

	public XYContentDefault() {
		setDefaultBorder(BORDER_DEFAULT);
		setDefaultBackground(BACKGROUND_DEFAULT);
		setDefaultForeground(FOREGROUND_DEFAULT);
	}
}
