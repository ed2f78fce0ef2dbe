/*
 * Tag names of the elements in a form's XML: container and section elements such as band, grid and
 * stack, and the layout elements text, image, barcode and qrcode. It also names the
 * printWhenExpression element. TAG_TEXT and ATTRIBUTE_TEXT share the string "text", but XML keeps
 * element and attribute names apart, so the two do not collide.
 */
package org.daltenia.ccee.sjrxml;

public interface IConstantsElementNames {
	
	// Parent and container elements
	public final static String TAG_BACKGROUND = "background";
	public final static String TAG_BAND = "band";
	public final static String TAG_BODY = "body";
	public final static String TAG_COLFOOTER = "colfooter";
	public final static String TAG_COLHEADER = "colheader";
	public final static String TAG_FOOTER = "footer";
	public final static String TAG_FRAME = "frame";
	/**
	 * The grid family is split into separate tags for the grid itself, its columns, header and
	 * footer, and each is matched by its own exact name.
	 */
	public final static String TAG_GRID = "grid";
	public final static String TAG_GRIDCOL = "gridcol";
	public final static String TAG_GRIDFOOTER = "gridfooter";
	public final static String TAG_GRIDHEADER = "gridheader";
	public final static String TAG_HEADER = "header";
	/**
	 * Like every tag here, it is lowercase with no separator; XML element names are
	 * case-sensitive, so "outputLayout" would not match.
	 */
	public final static String TAG_OUTPUTLAYOUT = "outputlayout";
	public final static String TAG_STACK = "stack";
	public final static String TAG_SUMMARY = "summary";
	public final static String TAG_TITLE = "title";
	
	// Layout elements
	public final static String TAG_TEXT = "text";
	public final static String TAG_IMAGE = "image";
	public final static String TAG_BARCODE = "barcode";
	public final static String TAG_QRCODE = "qrcode";
	
	// Elements
	public final static String ELEMENT_PRINTWHENEXPRESSION = "printWhenExpression";

}
