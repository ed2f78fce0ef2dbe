/*
 * Names of the attributes read from form XML elements, with string defaults for position, size,
 * text and border, a mode value and a hyperlink attribute name. XML attribute names are
 * case-sensitive, so each value must appear exactly as written here, for example
 * "isRemoveLineWhenBlank" or the all-lowercase "oddevenstyle". Defaults are kept as strings, the
 * same textual form the attribute values take.
 */
package org.daltenia.ccee.sjrxml;

public interface IConstantsAttributeNames {
	public static final String	ATTRIBUTE_IMAGE = "imageExpression";
	public static final String	ATTRIBUTE_COLOR = "color";
	public static final String	ATTRIBUTE_BACKCOLOR = "backcolor";
	public static final String	ATTRIBUTE_FORECOLOR = "forecolor";
	public static final String	ATTRIBUTE_SIZE = "size";
	public static final String	ATTRIBUTE_WIDTH = "width";
	public static final String	ATTRIBUTE_HEIGHT = "height";
	public static final String	ATTRIBUTE_CELL_HEIGHT = "cellHeight";
	public static final String	ATTRIBUTE_X = "x";
	public static final String	ATTRIBUTE_Y = "y";
	/**
	 * IConstantsChecking lists left, right, top, bottom, color and style in BORDER_VALID_VALUES as
	 * the keys that pair with this attribute.
	 */
	public static final String	ATTRIBUTE_BORDER = "border";
	public static final String	ATTRIBUTE_CELL_BORDER = "cellBorder";
	public static final String ATTRIBUTE_TEXT = "text";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_FONT = "font";
	public static final String	ATTRIBUTE_REFCLASS = "refclass";
	public static final String ATTRIBUTE_DATA = "data";
	public static final String	ATTRIBUTE_DRAWTEXT = "drawText";
	/**
	 * MARGIN_VALID_VALUES in IConstantsChecking holds the four side keys left, right, top and
	 * bottom for this attribute.
	 */
	public static final String	ATTRIBUTE_MARGIN = "margin";
	/**
	 * DEFAULTFONT_VALID_VALUES in IConstantsDefaultAttributeValues holds the font family names
	 * that pair with this attribute.
	 */
	public static final String ATTRIBUTE_DEFAULTFONT = "defaultfont";
	public static final String ATTRIBUTE_MARKUP = "markup";
	/**
	 * ALIGN_VALID_VALUES holds Center, Left, Right and Justified for this name;
	 * VALIGN_VALID_VALUES plays the same part for valign.
	 */
	public static final String ATTRIBUTE_ALIGN = "align";
	public static final String ATTRIBUTE_VALIGN = "valign";
	public static final String ATTRIBUTE_STYLE = "style";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_RENDERED = "rendered";
	/**
	 * Uses the same four side keys as margin, listed in PADDING_VALID_VALUES.
	 */
	public static final String ATTRIBUTE_PADDING = "padding";
	public static final String ATTRIBUTE_POSITION_TYPE = "positionType";
	public static final String ATTRIBUTE_STRETCH_TYPE = "stretchType";
	public static final String ATTRIBUTE_FAMILY = "family";
	public static final String ATTRIBUTE_WEIGHT = "weight";
	public static final String ATTRIBUTE_POSTURE = "posture";
	public static final String ATTRIBUTE_UNDERLINE = "underline";
	public static final String ATTRIBUTE_STRIKETHROUGH = "strikethrough";
	public static final String ATTRIBUTE_PDF_FONTNAME = "pdfFontName";
	public static final String ATTRIBUTE_FONTNAME = "fontName";
	/**
	 * ATTRIBUTE_MODE_TRANSPARENT below gives the value "Transparent" for this attribute.
	 */
	public static final String ATTRIBUTE_MODE = "mode";
	public static final String ATTRIBUTE_CALCULATION_TYPE = "calculationType";
	public static final String ATTRIBUTE_CALCULATION_REFERENCE = "calculationReference";
	public static final String ATTRIBUTE_ISREMOVELINEWHENBLANK = "isRemoveLineWhenBlank";
	public static final String ATTRIBUTE_COLUMNS_HEADER_HEIGHT = "columnsHeaderHeight";
	public static final String ATTRIBUTE_COLUMNS_CELL_HEIGHT = "columnsCellHeight";
	public static final String ATTRIBUTE_LINE_WIDTH = "lineWidth";
	public static final String ATTRIBUTE_LINE_COLOR = "lineColor";
	/**
	 * DEFAULT_LINE_STYLE is "Solid", which is one of the entries in BORDER_STYLE_VALID_VALUES.
	 */
	public static final String ATTRIBUTE_LINE_STYLE = "lineStyle";
	public static final String ATTRIBUTE_SPLITTYPE = "splitType";
	public static final String ATTRIBUTE_TEXTADJUST = "textAdjust";
	public static final String ATTRIBUTE_ODDEVENSTYLE = "oddevenstyle";

		
	// Default values
	public static final String DEFAULT_ATTRIBUTE_X = "0";
	public static final String DEFAULT_ATTRIBUTE_Y = "0";
	public static final String DEFAULT_ATTRIBUTE_HEIGHT = "100";
	public static final String DEFAULT_ATTRIBUTE_WIDTH = "100";
	public static final String DEFAULT_ATTRIBUTE_TEXT = "default text";
	/**
	 * Holds semicolon-separated key:value pairs. Five of the six BORDER_VALID_VALUES keys appear
	 * here with zero widths and a black color; style is left out.
	 */
	public static final String DEFAULT_ATTRIBUTE_BORDER = "left:0;right:0;top:0;bottom:0;color:#000000";
	
	// Mode
	public static final String ATTRIBUTE_MODE_TRANSPARENT = "Transparent";
	
	// Hyperlink
	public static final String ATTRIBUTE_HYPERLINKURL = "hyperlinkUrl";
	
}
