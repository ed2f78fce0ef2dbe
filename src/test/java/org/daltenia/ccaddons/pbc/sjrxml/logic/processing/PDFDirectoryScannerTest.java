/*
 * Checks that the directory scanner turns order XML files named *.new.xml into PDFs, both in a
 * single synchronous pass and in background mode. A processed input is renamed to *.processed.xml
 * next to its PDF. An input naming a form that was never imported leaves a file whose name starts
 * with the base name plus .error.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.processing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.daltenia.testsupport.TestForms;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PDFDirectoryScannerTest
{
	static final String ORDER = "<order formId=\"ccdemoorder01\"><data orderId=\"PO-7\" customer=\"Jane Roe\">"
			+ "<list><items article=\"Pencils\" quantity=\"3\" price=\"0.8\"/></list></data></order>";

	@Test
	void orderFilesBecomePdfsInOnePassAndInTheBackground(@TempDir Path dir) throws Exception
	{
		// The order's formId refers to this form, so it is imported before any scan.
		TestForms.importForm("ccdemoorder01");
		Files.writeString(dir.resolve("a.new.xml"), ORDER);
		PDFDirectoryScanner.processOneScan(dir.toString());
		String text = TestForms.pdfText(Files.readAllBytes(dir.resolve("a.pdf")));
		assertTrue(text.contains("Purchase order PO-7") && text.contains("Pencils"), text);
		assertTrue(Files.exists(dir.resolve("a.processed.xml")));
		assertFalse(Files.exists(dir.resolve("a.new.xml")));

		Files.writeString(dir.resolve("b.new.xml"), ORDER.replace("ccdemoorder01", "pt_unknown"));
		Files.writeString(dir.resolve("c.new.xml"), ORDER);
		PDFDirectoryScanner.start(dir.toString());
		// Polls every 250 ms for at most 60 rounds, about 15 seconds, until c is done; c still
		// gets processed although b, with an unknown form, fails.
		for (int i = 0; i < 60 && !Files.exists(dir.resolve("c.processed.xml")); i++)
			Thread.sleep(250);
		// Stop comes before the assertions so that the background scanner does not keep running
		// into other tests.
		PDFDirectoryScanner.stop();
		assertTrue(Files.exists(dir.resolve("c.pdf")));
		try (var files = Files.list(dir))
		{
			assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("b.error.")));
		}
	}
}
