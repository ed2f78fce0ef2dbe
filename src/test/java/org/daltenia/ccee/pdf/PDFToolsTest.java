/*
 * Loads a one-page PDF from the class path, renders it to PNG and checks its size and page count.
 * It compares the PDF with itself and with a blank A4 page built with PDFBox, then prints it to a
 * print service that writes each job as a file into a temporary directory.
 */
package org.daltenia.ccee.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.print.FilePrintServiceLookup;

/**
 * Renders, counts and compares the sample PDF (org/daltenia/ccee/pdf/testpdf.pdf, one A4 page) and prints it to the
 * stand-in printer.
 */
public class PDFToolsTest
{
	@Test
	public void rendersCountsComparesAndPrints(@TempDir Path printerDir) throws Exception
	{
		byte[] pdf = getClass().getResourceAsStream("/org/daltenia/ccee/pdf/testpdf.pdf").readAllBytes();

		// At 72 dpi one PDF point is one pixel, so an A4 page of 595 by 842 points gives the same
		// pixel size.
		BufferedImage page = ImageIO.read(new ByteArrayInputStream(PDF2ImageConverter.convertPDFIntoBytesPNG(pdf, 72)));
		assertEquals(595, page.getWidth());
		assertEquals(842, page.getHeight());
		assertEquals(1, PDF2ImageConverter.findNumberOfPages(pdf));

		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument())
		{
			document.addPage(new PDPage(PDRectangle.A4));
			document.save(blank);
		}
		assertEquals(1f, PDFCompare.comparePDFs(pdf, pdf));
		// A blank page scores below half against the sample, while the sample against itself
		// scores 1.
		assertTrue(PDFCompare.comparePDFs(pdf, blank.toByteArray()) < 0.5f);

		// Registering the lookup makes its print service available to the Java print API, and the
		// print job then writes job-1.ps into printerDir.
		PrintServiceLookup.registerServiceProvider(new FilePrintServiceLookup(printerDir.toFile()));
		PDFPrint.testPrint();
		File job = printerDir.resolve("job-1.ps").toFile();
		// PostScript files begin with %!PS; ISO-8859-1 maps each byte to one character, so binary
		// parts cannot break the decoding.
		assertTrue(new String(Files.readAllBytes(job.toPath()), "ISO-8859-1").startsWith("%!PS"));
	}
}
