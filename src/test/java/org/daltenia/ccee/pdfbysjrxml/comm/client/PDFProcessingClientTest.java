/*
 * Fetches a PDF of the imported ccdemoorder01 form in two ways. The first uses a
 * PDFProcessingClient given the web application's base URL and an invoke. The second runs the
 * PDFTestClientDemoPurchaseOrder program, whose PDF the test reads back from a fixed file and then
 * deletes. Both PDFs must contain the purchase-order heading with the expected order id.
 */
package org.daltenia.ccee.pdfbysjrxml.comm.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.pdfbysjrxml.comm.PDFTestClientDemoPurchaseOrder;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.testsupport.TestForms;
import org.daltenia.testsupport.WebAppServer;
import org.junit.jupiter.api.Test;

public class PDFProcessingClientTest
{
	@Test
	void clientAndTestProgramGetThePdfFromTheWebApp() throws Exception
	{
		TestForms.importForm("ccdemoorder01");
		PDFProcessingInvoke pc = new PDFProcessingInvoke();
		pc.setFormId("ccdemoorder01");
		pc.getData().put("orderId", "PO-1");
		PDFProcessingClient client = new PDFProcessingClient();
		client.setBaseURL(WebAppServer.instance().getUrl());
		client.setPdfProcessingInvoke(pc);
		PDFProcessingResult result = client.invoke();
		assertTrue(result.getSuccess(), result.getMessage());
		assertTrue(TestForms.pdfText(result.getContent()).contains("Purchase order PO-1"));

		// The program gets no arguments, so its endpoint must be in the pdfprocessing_url config
		// value before main runs; unlike setBaseURL above, this value includes the /cccreatepdf
		// path.
		Config.setConfigValue("pdfprocessing_url", WebAppServer.instance().getUrl() + "/cccreatepdf");
		PDFTestClientDemoPurchaseOrder.main(new String[0]);
		File written = new File("c:\\temp\\receivedPdfBytes.pdf");
		byte[] pdf = Files.readAllBytes(written.toPath());
		written.delete();
		assertTrue(TestForms.pdfText(pdf).contains("Purchase order PO-4711"));
	}
}
