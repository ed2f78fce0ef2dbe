/*
 * Redraws encoded image bytes onto a transparent canvas of exactly width by height and returns PNG
 * bytes.
 */
package org.daltenia.ccee.image;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Sizing of an Image
 */
public class ImageShrinker
{
	public static byte[] sizeImage(byte[] bytes, int width, int height, boolean keepRatio, boolean onlyShrkinking)
	{
		try
		{
			ImageIcon originalImage = new ImageIcon (bytes);
			boolean landscape = true;
			if (onlyShrkinking)
			{
				// The input bytes come back unchanged here, in their original format rather than
				// as PNG.
				if (originalImage.getIconWidth() <= width && originalImage.getIconHeight() <= height)
					return bytes;				
			}
			BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = newImage.getGraphics();
			int newX = 0;
			int newY = 0;
			int newWidth = width;
			int newHeight = height;
			if (keepRatio)
			{
				// The image is first fitted to the full width. Example: a 400x200 image in a
				// 100x100 box gets height 50 and newY 25, so it is centered vertically.
				newHeight = Math.round((float)width / (float)originalImage.getIconWidth() * (float)originalImage.getIconHeight());
				newY = height/2-newHeight/2;
				// The scaled height is taller than the box, so the image is fitted to the height
				// instead and centered horizontally.
				if (newY < 0)
				{
					newY = 0;
					newHeight = height;
					newWidth = Math.round((float)height / (float)originalImage.getIconHeight() * (float)originalImage.getIconWidth());
					newX = width / 2- newWidth/2;
				}
			}
			g.drawImage(originalImage.getImage(), newX, newY, newWidth, newHeight, null);
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
	        ImageIO.write(newImage, "png", bos );
	        bos.close();
	        return bos.toByteArray();
		}
		catch (Throwable t)
		{
			throw new Error ("Error occurred when shrinking", t);
		}
	}
}
