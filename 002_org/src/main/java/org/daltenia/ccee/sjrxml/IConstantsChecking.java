/*
 * Gathers three kinds of constants for checking form layouts. It names the failure kinds that can
 * be reported and gives the resource folder paths. It also lists the accepted keywords for
 * alignment, border, margin, padding and border style values.
 */
package org.daltenia.ccee.sjrxml;

import java.util.Arrays;
import java.util.List;

public interface IConstantsChecking {

	// names of the check failures
	public static final String FAIL_COMPONENTS_OVERLAP = "failComponentsOverlap";
	/**
	 * The string value reads "failComponent..." in the singular while the constant name is plural,
	 * so any text matching must use the value as written.
	 */
	public static final String FAIL_COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT = "failComponentReachingOutsideParentHeight";
	public static final String FAIL_COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH = "failComponentReachingOutsideParentWidth";
	public static final String FAIL_BACKGROUND_HEIGHT = "failBackgroundHeight";
	public static final String FAIL_COMPONENT_MANDATORY_ATTRIBUTE_MISSING = "failComponentMandatoryAttributeMissing";
	/**
	 * The value ends in "InExpression" rather than matching the constant name, so it should be
	 * compared as written.
	 */
	public static final String FAIL_COMPONENT_ATTRIBUTE_WITH_NEGATIVE_VALUE_INSET = "failComponentAttributeWithNegativeValueInExpression";
	public static final String FAIL_SUMMARY_CHILDREN_HEIGHT = "failSumarryChildrenHeight";
	public static final String FAIL_INCORRECT_ATTRIBUTE_VALUE = "failIncorrectAttributeValue";
	public static final String FAIL_POTENTIAL_INFINITE_LOOP = "failPotentialInfiniteLoop";
	
	/**
	 * Both paths end in a slash, so appending a file name works directly: RESOURCES_PATH +
	 * "a.sjrxml" gives "junitcomponentstests/a.sjrxml".
	 */
	public final static String RESOURCES_PATH = "junitcomponentstests/";
	public final static String RESOURCES_PATH_AUTO = "junitautocalculatedcomponentssjrxmls/";

	
	/**
	 * Arrays.asList gives a fixed-size list, so add and remove throw
	 * UnsupportedOperationException. Its contains check is case-sensitive, so "center" does not
	 * match "Center".
	 */
	public final static List<String> ALIGN_VALID_VALUES = Arrays.asList("Center", "Left", "Right", "Justified");
	/**
	 * "Justified" appears in both the horizontal and the vertical list.
	 */
	public final static List<String> VALIGN_VALID_VALUES = Arrays.asList("Top", "Bottom", "Middle", "Justified");

	/**
	 * Unlike the margin and padding lists, this one adds "color" and "style" to the four sides.
	 */
	public final static List<String> BORDER_VALID_VALUES = Arrays.asList("left", "right", "top", "bottom", "color", "style");
	public final static List<String> MARGIN_VALID_VALUES = Arrays.asList("left", "right", "top", "bottom");
	public final static List<String> PADDING_VALID_VALUES = Arrays.asList("left", "right", "top", "bottom");
	public final static List<String> BORDER_STYLE_VALID_VALUES = Arrays.asList("Solid", "Dashed", "Double", "Dotted");

	
}
