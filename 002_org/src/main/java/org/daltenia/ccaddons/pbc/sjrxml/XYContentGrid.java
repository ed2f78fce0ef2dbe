/*
 * Grid pane that both advertises and accepts drops with the grid column prefix.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

public class XYContentGrid extends XYContentDefault {

	public XYContentGrid() {
		setDefaultBackground(BACKGROUND_GRID);
		setDropreceive(DROPRECEIVE_SJRXMLNEWGRIDCOL);
		initDropReceiveType(DROPRECEIVE_SJRXMLNEWGRIDCOL);
	}
}
