package org.daltenia.ccee.sjrxml.zdemo.grid;

/**
 * This is just a dummy data class.
 */
public class DemoNestedGrid {

	public String getName() {
		// Always returns the constant "name"; the class holds no state.
		return "name";
	}
}
