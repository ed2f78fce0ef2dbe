/*
 * Holds a replaceable shared instance that builds the JSON calculator tool. buildPromptingTool
 * pairs the annotated interface with a new implementation object on each call. initialize lets
 * another instance, such as a subclass, take over the shared slot returned by instance().
 */
package org.daltenia.ccee.prompting.tools.jsoncalcuator;

import org.daltenia.ccee.prompting.IPromptingTool;
import org.daltenia.ccee.prompting.toolsbyinterface.PromptingToolByInterface;

/**
 * Provides the prompting tool that performs calculations and aggregations on
 * lists of JSON objects.
 *
 */
public class PromptingToolJSONCalculator {

	private static PromptingToolJSONCalculator s_instance = new PromptingToolJSONCalculator();

	public static PromptingToolJSONCalculator instance() {
		return s_instance;
	}
	
	public static void initialize(PromptingToolJSONCalculator instance) {
		s_instance = instance;
	}
	
	public IPromptingTool buildPromptingTool() {
		return new PromptingToolByInterface(IPromptingToolJSONCalculator.class, new PromptingToolJSONCalculatorImpl());
	}

}
