/*
 * A command-line program that posts a purchase-order example to the configured pdfprocessing_url.
 * The form id is ccdemoorder01, and the data is loaded from a JSON example on the classpath. It
 * prints the request and the response, decodes the Base64 content field of the response map, and
 * writes the document to a fixed local file. Any failure is printed as a stack trace.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;

/**
 * Simple test programm
 */
public class PDFTestClientDemoPurchaseOrder implements ICCEEConstants {

	public static void main(String[] args) {

		try {

			String json = buildRequestBody ();
			
			// POST Request
			URL url = new URL(Config.getConfigValue("pdfprocessing_url"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);

			con.getOutputStream ().write (json.getBytes ("UTF-8"));

			InputStream is = con.getInputStream ();
			byte[] isBytes = StreamUtil.transferStreamContentIntoBytes (is);
			String responseString = new String (isBytes, "UTF-8");
			System.out.println (responseString);

			Map<String, Object> resultMap = JSONUtil.unmarshalMap (responseString);
			
			// The cast assumes content arrives as a JSON string. Its first 100 characters are
			// printed, and a shorter value makes substring throw into the catch below.
			String s = (String) resultMap.get("content");
			System.out.println (s.substring(0, 100));
			byte[] bytes = Base64.getDecoder().decode (s);
			FileManager.writeFile ("c:\\temp\\receivedPdfBytes.pdf", bytes, true);

			System.out.println ("FINISHED!");

		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}

	private static String buildRequestBody() {

		// create object - serialize - and later on deserialize - and transfer over wire
		PDFProcessingInvoke pc = new PDFProcessingInvoke ();
		pc.setFormId ("ccdemoorder01");

		// The purchase-order JSON becomes the request's data map unchanged, so its structure must
		// match what the ccdemoorder01 form expects.
		String cw = new ClassloaderReader (true).readUTF8File ("org/daltenia/ccee/sjrxml/jsonexamples/purchaseOrder.json", true);
		Map<String, Object> data = JSONUtil.unmarshalMap (cw);
		pc.setData (data);

		String s = JSONUtil.marshalSimpleObject (pc);
		System.out.println (s); 
		return s;
	}

	
}
