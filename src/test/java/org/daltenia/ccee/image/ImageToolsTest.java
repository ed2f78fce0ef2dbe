/*
 * Builds one image in memory and passes it, mostly as PNG bytes, through the image utilities. They
 * compare it with itself and with its mirror image, crop it, resize it keeping its ratio with
 * transparent margins, and make a thumbnail from a file. A QR code is then decoded again with
 * ZXing to show that it holds the text. The helpers png and read convert between images and PNG
 * bytes.
 */
package org.daltenia.ccee.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.daltenia.ccee.qrcode.QRCodeCreator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Compare, crop, resize and thumbnail a 400x200 image (left half red, right half blue); a QR code that reads back.
 */
public class ImageToolsTest
{
	@Test
	public void comparesCropsResizesThumbnailsAndCreatesQRCode(@TempDir Path dir) throws Exception
	{
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 200, 200);
		g.setColor(Color.BLUE);
		g.fillRect(200, 0, 200, 200);
		byte[] png = png(image);

		BufferedImage mirrored = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		// A negative width draws the image flipped left to right, so red and blue swap sides and
		// no pixel matches the original, which gives a score of 0.
		mirrored.createGraphics().drawImage(image, 400, 0, -400, 200, null);
		assertEquals(1f, ImageCompare.compareImages(image, image));
		assertEquals(0f, ImageCompare.compareImages(image, mirrored));

		// Crops from x 150 to x 250, giving a width of 100; x 10 then lies at 160 of the source,
		// in the red half, and x 90 at 240, in the blue half.
		BufferedImage cropped = read(ImageCropper.cropImage(png, 150, 0, 250, 50));
		assertEquals(100, cropped.getWidth());
		assertEquals(Color.RED.getRGB(), cropped.getRGB(10, 10));
		assertEquals(Color.BLUE.getRGB(), cropped.getRGB(90, 10));

		// the ratio is kept: 400x200 into 100x100 fills the rows 25..74, the rest stays transparent
		BufferedImage sized = read(ImageShrinker.sizeImage(png, 100, 100, true, false));
		// >>> 24 takes the alpha byte; 0 means that row 10 lies in the transparent band above the
		// image.
		assertEquals(0, sized.getRGB(50, 10) >>> 24);
		// x 90 of 100 maps to x 360 of 400, in the blue half, and row 50 lies inside the filled
		// band.
		assertEquals(Color.BLUE.getRGB(), sized.getRGB(90, 50));

		Path file = dir.resolve("picture.png");
		Files.write(file, png);
		BufferedImage thumb = read(ThumbImageCreator.createThumbImage(file.toString(), 40, 40));
		assertEquals(40, thumb.getWidth());
		// The path was never written, so there is no image; the result is null rather than an
		// exception.
		assertEquals(null, ThumbImageCreator.createThumbImage(dir.resolve("notes.txt").toString(), 40, 40));

		BufferedImage qr = read(QRCodeCreator.generateQRCodePNG("https://example.org/order/4711", 200, 200));
		assertEquals(200, qr.getWidth());
		// Decoding with ZXing and matching the text shows that the code is readable, not only that
		// an image was made.
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(qr)))).getText();
		assertEquals("https://example.org/order/4711", text);
	}

	private static byte[] png(BufferedImage image) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bos);
		return bos.toByteArray();
	}

	private static BufferedImage read(byte[] png) throws Exception
	{
		// Checks for null first, since a null array would fail inside ByteArrayInputStream rather
		// than as a clear assertion.
		assertTrue(png != null);
		return ImageIO.read(new ByteArrayInputStream(png));
	}
}
