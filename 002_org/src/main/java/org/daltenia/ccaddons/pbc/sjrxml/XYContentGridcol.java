/*
 * Pane for a grid column. It keeps the column element, which supplies the header padding and the
 * header height, and it fixes alignment to left and top.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlViewConstants;
import org.daltenia.ccaddons.pbc.sjrxml.logic.XYContentSJRXMLElementGridcol;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.editor.annotations.CCGenClass;

@CCGenClass(expressionBase="#{d.XYContentGridcol}")
public class XYContentGridcol extends XYContentBase implements
		Serializable, ISjrxmlViewConstants {

	XYContentSJRXMLElementGridcol	m_xyGridcol;

	public String getRootExpressionUsedInPage() {
		// Must match the expressionBase of the CCGenClass annotation on this class.
		return "#{d.XYContentGridcol}";
	}

	public XYContentGridcol(XYContentSJRXMLElementGridcol xyGridcol) {
		m_xyGridcol = xyGridcol;
		setDefaultBackground(BACKGROUND_GRIDCOL);
		setDefaultBorder(BORDER_DEFAULT);
		setDropreceive(DROPRECEIVE_SJRXMLNEW);
	}

	public String getAlign() {
		return "left";
	}

	public String getValign() {
		return "top";
	}

	public String getBgpaintHeader() {
		return "bgbackground(" + BACKGROUND_GRIDCOLHEADER + ")";
	}

	public String getPaddingHeader() {
		Inset is = m_xyGridcol.getHeaderPadding();
		return is.toPixelString();
	}

	/**
	 * The height comes from the column's computed header height, not from the pane's own size.
	 */
	public int getInnerPaneHeight() {
		return m_xyGridcol.calculateHeaderHeight();
	}

}
