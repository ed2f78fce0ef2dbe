/*
 * Shared colour, drop prefix, font and z-order constants for the sjrxml editor panes, which
 * implement this interface so they can use the constants unqualified.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

public interface ISjrxmlViewConstants {
	
	public static final String BORDER_DEFAULT = "#00000008";
	public static final String BACKGROUND_DEFAULT = "#00000020";
	public static final String FOREGROUND_DEFAULT = "#000000";
	
	public static final String BORDER_SECTION = "#808080";
	public static final String BACKGROUND_SECTION = "#FFFFFF00";
	public static final String FOREGROUND_SECTION = "#800000";
	
	public static final String BACKGROUND_FRAME = "#00000010";
	
	public static final String BACKGROUND_GRID = "#00FF0020";

	public static final String BACKGROUND_GRIDCOL = "#00FF0020";

	public static final String BACKGROUND_GRIDCOLHEADER = "#0000FF20";

	public static final String BACKGROUND_COLHEADER = "#FF000010";

	public static final String BACKGROUND_COLFOOTER = "#FF000010";

	/**
	 * Drag info is expected as prefix, colon, element name, and XYContentBase.onPaneAction checks
	 * it. Grids accept only the grid column prefix.
	 */
	public static final String DROPRECEIVE_SJRXMLNEW = "sjrxmlnew";

	public static final String DROPRECEIVE_SJRXMLNEWGRIDCOL = "sjrxmlnewgridcol";
	
	/**
	 * XYContentSection renders this as "size:10".
	 */
	public static final int XYZ_DEFAULTFONTSIZE = 10;
	public static final String XYZ_DEFAULTFONTFAMILY = "Arial";

	
	/**
	 * Z values rise from section to the default pane.
	 */
	public static final int Z_SECTION = 1;
	public static final int Z_BAND = 2;
	public static final int Z_GRID = 3;
	public static final int Z_GRIDCOL = 4;
	public static final int Z_FRAME = 10;
	public static final int Z_DEFAULT = 20;


}
