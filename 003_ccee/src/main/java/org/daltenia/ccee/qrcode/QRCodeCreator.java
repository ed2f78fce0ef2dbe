/*
 * Renders text as a QR code, either as an in-memory image or as PNG bytes; generateQRCodePNG
 * builds the image through generateQRCodeImage and then encodes it. Both methods catch every
 * Throwable and rethrow it as an Error that names the text, so callers get no checked exceptions.
 */
package org.daltenia.ccee.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class QRCodeCreator
{
    public static byte[] generateQRCodePNG(String barcodeText, int width, int height)
    {
        try
        {
            BufferedImage bim = generateQRCodeImage(barcodeText, width, height);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // ImageIO writes the PNG into a memory buffer, so the returned array holds the
            // complete file.
            ImageIO.write(bim, "png", bos);
            return bos.toByteArray();
        }
        catch (Throwable t)
        {
            throw new Error("Problem creating QR Code for text: " + barcodeText, t);
        }
    }

    public static BufferedImage generateQRCodeImage(String barcodeText, int width, int height)
    {
        try
        {
            QRCodeWriter barcodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = barcodeWriter.encode(barcodeText, BarcodeFormat.QR_CODE, width, height);
            return MatrixToImageWriter.toBufferedImage(bitMatrix);
        }
        catch (Throwable t)
        {
            throw new Error("Problem creating QR Code for text: " + barcodeText, t);
        }
    }
}
