/*
 * Calls the /cccreatepdf servlet of the running web application over HTTP in two ways. A GET
 * passes the form and its context as query parameters. A POST sends a PDFProcessingInvoke as JSON.
 * The GET test stores its own small form first, and the POST test imports a demo form. The post
 * helper marshals the invoke, sends it and turns the JSON reply back into a PDFProcessingResult,
 * which carries the success flag, the message and the PDF bytes.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.testsupport.TestForms;
import org.daltenia.testsupport.WebAppServer;
import org.daltenia.util.file.ClassloaderReader;
import org.junit.jupiter.api.Test;

public class PDFProcessingServletTest
{
	/**
	 * One client serves every request of the class, since an HttpClient can send any number of
	 * requests.
	 */
	static final HttpClient CLIENT = HttpClient.newHttpClient();

	static final String URL = WebAppServer.instance().getUrl() + "/cccreatepdf";

	@Test
	void getRendersTheStoredFormFilledFromItsDataDefinition() throws Exception
	{
		// The data definition selects the row of TABDataFormDefinition whose id is the shownForm
		// context value, so the query below must pass shownForm=pt_get; the assertion then expects
		// #{name} to be filled as 'Form pt_get'.
		TestForms.store("pt_get", "Name: #{name}",
				"<dynDataDefinition id=\"form\" tableName=\"TABDataFormDefinition\" tableQuery=\"id = ${CONTEXT.shownForm}\"/>");
		String query = "?formId=pt_get&formTenant=default&formUser=tester&formLanguage=de&formCountry=DE&shownForm=pt_get";
		byte[] pdf = CLIENT.send(HttpRequest.newBuilder(URI.create(URL + query)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		assertTrue(TestForms.pdfText(pdf).contains("Name: Form pt_get"));
		// The same query plus formOutputFormat=HTML yields markup instead of PDF bytes, so the
		// body is read as a string and searched directly.
		String html = CLIENT.send(HttpRequest.newBuilder(URI.create(URL + query + "&formOutputFormat=HTML")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(html.contains("Name: Form pt_get"), html);
	}

	@Test
	void postRendersTheDataOfTheRequest() throws Exception
	{
		TestForms.importForm("ccdemoorder01");
		PDFProcessingInvoke pc = new PDFProcessingInvoke();
		pc.setFormId("ccdemoorder01");
		pc.setData(JSONUtil.unmarshalMap(new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/jsonexamples/purchaseOrder.json", true)));
		PDFProcessingResult result = post(pc);
		assertTrue(result.getSuccess(), result.getMessage());
		String text = TestForms.pdfText(result.getContent());
		assertTrue(text.contains("Purchase order PO-4711") && text.contains("Pencils"), text);

		// The same invoke is reused with a form id that was never stored or imported; the result
		// must be unsuccessful, with a message that starts with 'ERROR: ' and names the id.
		pc.setFormId("pt_unknown");
		result = post(pc);
		assertFalse(result.getSuccess());
		assertTrue(result.getMessage().startsWith("ERROR: ") && result.getMessage().contains("pt_unknown"), result.getMessage());
	}

	PDFProcessingResult post(PDFProcessingInvoke pc) throws Exception
	{
		String body = CLIENT.send(HttpRequest.newBuilder(URI.create(URL)).POST(HttpRequest.BodyPublishers.ofString(JSONUtil.marshalSimpleObject(pc))).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// The reply body must be the JSON form of a PDFProcessingResult; the cast is needed
		// because of the declared return type of unmarshalSimpleObject.
		return (PDFProcessingResult) JSONUtil.unmarshalSimpleObject(body, PDFProcessingResult.class);
	}
}
