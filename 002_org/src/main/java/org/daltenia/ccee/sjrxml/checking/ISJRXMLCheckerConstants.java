/*
 * Shared constants for checker results: three severity levels and the string ids that classify
 * each reported problem. The levels go into the first argument of addResultItem and the ids into
 * the message-id argument, so consumers can filter or group results without parsing localised
 * text.
 */
package org.daltenia.ccee.sjrxml.checking;

public interface ISJRXMLCheckerConstants {

	/**
	 * Level of the check result
	 */
	public static final int                 LEVEL_ERROR                               = 0;
	public static final int                 LEVEL_WARNING                             = 1;
	public static final int                 LEVEL_INFO                                = 2;

	// Different Tests and Identification
	public static final String		 MESSAGEID_INNER_PROBLEM_CHECKER			  = "INNER_PROBLEM_CHECKER";
	public static final String		 MESSAGEID_REACHING_OUTSIDE_PARENT_HEIGHT   = "COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT";
	public static final String		 MESSAGEID_REACHING_OUTSIDE_PARENT_WIDTH    = "COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH";
	public static final String		 MESSAGEID_INCORRECT_ATTRIBUTE_VALUE        = "INCORRECT_ATTRIBUTE_VALUE";
	public static final String		 MESSAGEID_COMPONENT_MANDATORY_ATTRIBUTE_MISSING  = "COMPONENT_MANDATORY_ATTRIBUTE_MISSING";
	public static final String		 MESSAGEID_COMPONENT_ATTRIBUTE_WITH_NEGATIVE_VALUE_INSET  = "COMPONENT_ATTRIBUTE_WITH_NEGATIVE_VALUE_INSET";
	public static final String		 MESSAGEID_SUMMARY_CHILDREN_HEIGHT  = "INCORRECT_SUMMARY_CHILDREN_HEIGHT";
	public static final String		 MESSAGEID_POTENTIAL_INFINITE_LOOP   = "POTENTIAL_INFINITE_LOOP";
	public static final String		 MESSAGEID_OVERLAP   = "OVERLAP";
}
