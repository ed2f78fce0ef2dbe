package org.daltenia.jsfserver.dynamicsvg;

// Stands in for the outside UI framework: an SVG image drawn by the server, with its size.

public class DynamicSVGBase {

	int m_width;
	int m_height;

	public void setWidth(int width) {
		m_width = width;
	}

	public void setHeight(int height) {
		m_height = height;
	}

}
