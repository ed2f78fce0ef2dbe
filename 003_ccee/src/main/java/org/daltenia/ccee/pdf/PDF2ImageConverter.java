/*
 * Renders one page of an in-memory PDF with PDFBox as a BufferedImage, as PNG bytes, or as a small
 * PNG thumbnail. The thumbnail path renders at DPI_THUMB and encodes to PNG, then passes the bytes
 * to ImageShrinker with the requested width and height. The PNG path builds on the image path, and
 * the short overloads fix page 0 and RGB. Every failure is rethrown as an Error with the cause
 * attached.
 */
package org.daltenia.ccee.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.daltenia.ccee.image.ImageShrinker;

public class PDF2ImageConverter {
  /**
   * A low resolution keeps rendering cheap for thumbnails: at 20 DPI an A4 page (8.27 × 11.69 in)
   * renders to about 165 × 234 pixels.
   */
  public static final int DPI_THUMB = 20;

  public static byte[] convertPDFIntoThumbImagePNG(byte[] pdfBytes, int width, int height) {
    return convertPDFIntoThumbImagePNG(pdfBytes, width, height, 0, ImageType.RGB);
  }

  public static byte[] convertPDFIntoThumbImagePNG(byte[] pdfBytes, int width, int height, int pageIndex,
      ImageType imageType) {
    try {
      byte[] imageBytes = convertPDFIntoBytesPNG(pdfBytes, DPI_THUMB, pageIndex, imageType);
      imageBytes = ImageShrinker.sizeImage(imageBytes, width, height, true, false);
      return imageBytes;
    } catch (Throwable t) {
      // Errors from the inner call arrive already wrapped, so the cause chain can be two Errors
      // deep.
      throw new Error("Problem creating thumb image", t);
    }
  }

  public static byte[] convertPDFIntoBytesPNG(byte[] pdfBytes, int dpi) {
    return convertPDFIntoBytesPNG(pdfBytes, dpi, 0, ImageType.RGB);
  }

  public static byte[] convertPDFIntoBytesPNG(byte[] pdfBytes, int dpi, int pageIndex, ImageType imageType) {

    try {

      BufferedImage bim = convertPDFIntoImage(pdfBytes, dpi, pageIndex, imageType);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ImageIO.write(bim, "png", bos);

      return bos.toByteArray();
    } catch (Throwable t) {
      throw new Error("Problem creating bytes from bytes", t);
    }

  }

  public static BufferedImage convertPDFIntoImage(byte[] pdfBytes, int dpi) {
    return convertPDFIntoImage(pdfBytes, dpi, 0, ImageType.RGB);
  }

  public static BufferedImage convertPDFIntoImage(byte[] pdfBytes, int dpi, int pageIndex, ImageType imageType) {

    try {
      PDDocument document = PDDocument.load(pdfBytes);
      try {
        PDFRenderer pdfRenderer = new PDFRenderer(document);
        // pageIndex is zero-based, so 0 is the first page; an index past the last page fails and
        // surfaces as the Error below.
        BufferedImage bim = pdfRenderer.renderImageWithDPI(pageIndex, dpi, imageType);
        return bim;
      } finally {
        // Closing the document after rendering does not affect the returned BufferedImage, which
        // holds its own pixels.
        document.close();
      }
    } catch (Throwable t) {
      throw new Error("Problem creating image from bytes", t);
    }

  }

  /**
   * Find the number of pages the PDF document contains.
   * 
   * @param pdfBytes PDF bytes to inspect
   * @return number of pages
   * @throws Error when something goes wrong
   */
  public static int findNumberOfPages(byte[] pdfBytes) {

    try {
      PDDocument document = PDDocument.load(pdfBytes);
      try {
        return document.getNumberOfPages();
      } finally {
        document.close();
      }
    } catch (Throwable t) {
      throw new Error("Problem processing pdf bytes", t);
    }

  }

}
