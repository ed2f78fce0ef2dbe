/*
 * Scores how alike two images of equal size are, as a value from 0 to 1. Pixels are compared one
 * by one at the same coordinates, and each pair is judged by how close its red, green and blue
 * channels are. Pixels where both images show the default color are left out of the count, so a
 * large shared background does not push the score up.
 */
package org.daltenia.ccee.image;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Static methods to compare images
 */
public class ImageCompare
{
	
	/**
	 * Averaged channel similarity must be strictly above this for two pixels to count as matching.
	 */
	final static float COMPARISON_MINACCEPTANCEVALUE = 0.9f;
	
	public static float compareImages(BufferedImage image1, BufferedImage image2)
	{ 
		return compareImages (image1, image2, Color.WHITE);				
	}

	public static float compareImages(BufferedImage image1, BufferedImage image2, Color defaultColor)
	{ 
		// Images of different size score 0 without any pixel being read.
		if (image1.getWidth() != image2.getWidth() )
			return 0f;
		if (image1.getHeight() != image2.getHeight() )
			return 0f;
		Integer defaultColorRGB = null;
		if (defaultColor != null)
			defaultColorRGB = defaultColor.getRGB();
		float result = comparePixels (image1, image2, defaultColorRGB);
		return result;				
	}
	
	private static float comparePixels (BufferedImage image1, BufferedImage image2, Integer defaultColorRGB)
	{
		int numberOfDifferentPixels = 0;
		int numberOfCountedPixels = 0;
		for (int x=0;x<image1.getWidth(); x++)
		{
			for (int y=0; y<image1.getHeight(); y++)
			{
				int pixel1 = image1.getRGB(x, y); 		
				int pixel2 = image2.getRGB(x, y);		
				if (checkIfPixelsMatch(pixel1, pixel2) == false)
					numberOfDifferentPixels = numberOfDifferentPixels + 1;
				// The full ARGB ints are compared, alpha included. With a null default every pixel
				// is counted.
				if (defaultColorRGB == null || pixel1 != defaultColorRGB || pixel2 != defaultColorRGB)
					numberOfCountedPixels = numberOfCountedPixels + 1;
			}
		}
		// no pixel outside the default color: images are treated as equal
		if (numberOfCountedPixels == 0)
			return 1f;
		// Example: 100 pixels, 60 white in both, 40 counted, 4 mismatched gives 1 - 4/40 = 0.9.
		return 1f - ((float)numberOfDifferentPixels / (float)numberOfCountedPixels);
	}
	
	private static boolean checkIfPixelsMatch(int pixel1, int pixel2)
	{
		Color c1 = new Color(pixel1);
		Color c2 = new Color(pixel2);
		float r = compareColors (c1.getRed(), c2.getRed());
		float g = compareColors (c1.getGreen(), c2.getGreen());
		float b = compareColors (c1.getBlue(), c2.getBlue());
		// Alpha is ignored here because Color(int) drops it. Channels 200/100, 100/100 and 100/100
		// average about 0.833, which is not a match.
		float total = (r+g+b)/3f;
		if (total > COMPARISON_MINACCEPTANCEVALUE)
			return true;
		else	
			return false;
	}
	
	private static float compareColors (int val1, int val2) 
	{
		int lower = Math.min(val1, val2);
		int higher = Math.max(val1, val2);
		int diff = higher - lower;
		// Equal values return 1 directly, which also avoids 0/0 when both are 0. If only one value
		// is 0, the ratio is 0.
		if (diff == 0)
			return 1;
		else
			return (float)lower/(float)higher;			
	}


}
