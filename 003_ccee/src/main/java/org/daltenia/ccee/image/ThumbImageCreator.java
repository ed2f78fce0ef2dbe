/*
 * Makes a PNG thumbnail from a file, picking the renderer by file extension. PDFs go to the PDF
 * converter, and common raster formats are scaled with their ratio kept.
 */
package org.daltenia.ccee.image;

import org.daltenia.ccee.pdf.PDF2ImageConverter;
import org.daltenia.util.file.FileManager;

/**
 * Creating a small image
 */
public class ThumbImageCreator
{
	public static byte[] createThumbImage(String fileName, int width, int height)
	{
		return createThumbImage (fileName, null, width, height);
	}
	
	/**
	 * Create a PNG image thumbnail for a given fileName
	 */
	public static byte[] createThumbImage(String fileName, String extension, int width, int height)
	{
		try
		{
			if (extension == null)
			{
				// The extension is the text after the last dot. A name without a dot gives null.
				int lastDot = fileName.lastIndexOf(".");
				if (lastDot < 0) 
					return null;
				extension = fileName.substring(lastDot + 1);
			}
			if ("pdf".equalsIgnoreCase(extension) )
			{
				byte[] bytes = FileManager.readFile(fileName, true);
				return PDF2ImageConverter.convertPDFIntoThumbImagePNG (bytes, width, height);				
			}
			if (  "png".equalsIgnoreCase(extension) 
					|| "jpg".equalsIgnoreCase(extension) 
					|| "jpeg".equalsIgnoreCase(extension)
					|| "gif".equalsIgnoreCase(extension)
					|| "giff".equalsIgnoreCase(extension)
					|| "bmp".equalsIgnoreCase(extension)
					)
			{
				byte[] bytes = FileManager.readFile(fileName, true);
				return ImageShrinker.sizeImage(bytes, width, height, true, false);
			}
			// Unsupported extensions, and any failure caught below, yield null rather than an
			// exception.
			return null;
		}
		catch (Throwable t)
		{
			return null;
		}
	}
}
