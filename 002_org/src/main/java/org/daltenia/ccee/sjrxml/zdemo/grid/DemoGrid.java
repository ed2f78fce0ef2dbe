package org.daltenia.ccee.sjrxml.zdemo.grid;

/**
 * This class represents the data to be rendered (in this case just one attribute (name))
 */
public class DemoGrid {

	/**
	 * A getter is enough to represent the data interface
	 */
	public String getName() {
		// Always returns the constant "name", whatever the state.
		return "name";
	}
}
