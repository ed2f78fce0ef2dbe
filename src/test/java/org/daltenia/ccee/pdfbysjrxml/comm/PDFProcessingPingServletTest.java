/*
 * Sends one GET to the /cccreatepdfping path of the running web application and expects the
 * servlet mapped there to answer with status 200 and the fixed ping text as its whole body.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.daltenia.testsupport.WebAppServer;
import org.junit.jupiter.api.Test;

public class PDFProcessingPingServletTest
{
	@Test
	public void pingAnswersThroughWebXml() throws Exception
	{
		HttpResponse<String> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(WebAppServer.instance().getUrl() + "/cccreatepdfping")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		assertEquals("Ping! ...returned by PDF processing.", response.body());
	}
}
