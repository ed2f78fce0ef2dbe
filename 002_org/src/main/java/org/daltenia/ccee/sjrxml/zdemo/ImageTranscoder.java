/*
 * Reads an image resource from the class path and returns its raw bytes.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import org.daltenia.util.file.ClassloaderReader;

public class ImageTranscoder
{
	final static String imagePath = "org/daltenia/ccee/sjrxml/ztest/cherry.jpg";
	
	/**
	 * A new ClassloaderReader is created and the resource is read on every call; nothing is
	 * cached.
	 */
	public static final byte[] getBytes()
	{
		byte[] imageBytes = new ClassloaderReader(true).readFile(imagePath, false);
		return imageBytes;
	}
	
	
}
