/*
 * Section pane with fixed section colours, right and middle alignment, and a font of the default
 * size. Its text is held in m_text and is set from outside through setText.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlViewConstants;

public class XYContentSection extends XYContentBase implements ISjrxmlViewConstants{

	String m_text;
	
	public XYContentSection() {
		setDefaultBorder(BORDER_SECTION);
		setDropreceive(DROPRECEIVE_SJRXMLNEW);
	}

	public String getForeground() {
		return FOREGROUND_SECTION;
	}

	@Override
	public String getBackground() {
		return BACKGROUND_SECTION;
	}

	public String getText()  {
		return m_text;
	}

	public String getFont() {
		// Gives "size:10" from XYZ_DEFAULTFONTSIZE.
		return "size:" + XYZ_DEFAULTFONTSIZE;
	}

	public String getAlign() {
		return "right";
	}

	public String getValign() {
		return "middle";
	}

	public void setText(String text) {
		m_text = text;
	}
	
	
}
