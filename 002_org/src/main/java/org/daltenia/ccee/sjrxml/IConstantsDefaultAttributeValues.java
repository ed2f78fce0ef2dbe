/*
 * Holds default strings for the break type and for line width, color and style, and the accepted
 * default font family names. Interface fields are implicitly public, static and final.
 */
package org.daltenia.ccee.sjrxml;

import java.util.Arrays;
import java.util.List;

public interface IConstantsDefaultAttributeValues {

	// Default values
	static final String DEFAULT_BREAKTYPE = "Page";
	static final String DEFAULT_LINE_WIDTH = "0";
	static final String DEFAULT_LINE_COLOR = "#000000";
	static final String DEFAULT_LINE_STYLE = "Solid";
	
	// Default values for fonts
	static final List<String> DEFAULTFONT_VALID_VALUES = Arrays.asList("Arial", "Courier New", "Fira Sans", "Helvetica", "Open Sans", "Roboto", "Roboto Mono", "Segoe UI", "Times New Roman", "Trebuchet MS", "Verdana");

}
