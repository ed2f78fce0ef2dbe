/*
 * Compares the first pages of two PDFs by rendering each at 300 DPI in RGB and returning
 * ImageCompare's result for the two images.
 */
package org.daltenia.ccee.pdf;

import java.awt.image.BufferedImage;

import org.daltenia.ccee.image.ImageCompare;

public class PDFCompare {

  public static float comparePDFs(byte[] pdf1, byte[] pdf2) {
    BufferedImage image1 = PDF2ImageConverter.convertPDFIntoImage(pdf1, 300);
    BufferedImage image2 = PDF2ImageConverter.convertPDFIntoImage(pdf2, 300);
    return ImageCompare.compareImages(image1, image2);
  }

}
