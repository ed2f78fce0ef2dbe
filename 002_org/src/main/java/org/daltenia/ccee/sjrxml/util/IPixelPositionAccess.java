/*
 * Exposes an element's integer x/y position and width/height, with no setters.
 */
package org.daltenia.ccee.sjrxml.util;

public interface IPixelPositionAccess {
	
	public int getX();
	public int getY();
	public int getWidth();
	public int getHeight();

}
