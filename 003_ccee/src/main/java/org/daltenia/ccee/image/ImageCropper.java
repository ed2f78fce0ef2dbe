/*
 * Cuts the rectangle from (x1,y1) up to (x2,y2), exclusive, out of encoded image bytes and returns
 * it as PNG bytes.
 */
package org.daltenia.ccee.image;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Cropper
 */
public class ImageCropper
{
	public static byte[] cropImage(byte[] bytes, int x1, int y1, int x2, int y2)
	{
		try
		{
			ImageIcon originalImage = new ImageIcon (bytes);
			int newWidth = x2-x1;
			int newHeight = y2-y1;
			BufferedImage newImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics g = newImage.getGraphics();
			// Drawing at a negative offset moves the wanted corner to the origin, and whatever
			// falls outside the canvas is clipped.
			g.drawImage(originalImage.getImage(), -x1, -y1, null);
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
	        ImageIO.write(newImage, "png", bos );
	        bos.close();
	        return bos.toByteArray();
		}
		catch (Throwable t)
		{
			// A zero or negative width or height, and any decoding failure, end up wrapped here.
			throw new Error ("Error occurred when shrinking", t);
		}
	}
}
