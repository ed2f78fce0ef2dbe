/*
 * Starts an HTTP server on a free local port whose /echo context sends back the request method,
 * the Authorization header and the body. The test uses it for a GET with basic authentication, a
 * POST with headers, a POST whose answer is read line by line, and the writing of request and
 * response log files, and it ends by reading a file URL. The finally block clears the logging
 * properties and stops the server even when a check fails.
 */
package org.daltenia.ccee.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class HttpDataTransferTest
{
	@Test
	public void getPostStreamBasicAuthAndLogFiles(@TempDir File logDir) throws Exception
	{
		// answers with the method, the Authorization header and the request body, one per line
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", x -> {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// getFirst returns null when no Authorization header was sent, and string
			// concatenation writes that as null, which the streamed check expects.
			byte[] answer = (x.getRequestMethod() + "\n" + x.getRequestHeaders().getFirst("Authorization") + "\n" + body)
					.getBytes(StandardCharsets.UTF_8);
			// The exact length is sent, so the client reads the whole answer as one fixed-length
			// body.
			x.sendResponseHeaders(200, answer.length);
			x.getResponseBody().write(answer);
			x.close();
		});
		server.start();
		// Turns on writing each request and response as a file into logDir; the trailing slash is
		// part of the directory value.
		System.setProperty("http_withprotocol", "true");
		System.setProperty("http_protocoldirectory", logDir.getAbsolutePath() + "/");
		try
		{
			HttpDataTransfer http = new HttpDataTransfer();
			// The port chosen for port 0 is only known after the server is created, so the URL is
			// built from getAddress.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";

			String get = http.readUrlContentAsUTF8String(url, "user", "pw", true);
			// A GET has no body, so the third line is empty and the answer ends with the newline.
			assertEquals("GET\nBasic dXNlcjpwdw==\n", get);

			Map<String, String> headers = new HashMap<>();
			http.addBasicAuthenticationToHeadersMap(headers, "user", "pw");
			assertEquals("POST\nBasic dXNlcjpwdw==\n{\"a\":1}", new String(http.sendPost(url, "{\"a\":1}", headers), StandardCharsets.UTF_8));

			List<String> lines = new ArrayList<>();
			// No headers are passed, so the echoed Authorization line is null; the processor
			// receives each line of the UTF-8 answer separately.
			http.sendPostAndStreamUTF8Response(url, "line 1\nline 2", null, new HttpDataTransfer.DefaultResponseStreamProcessor()
			{
				public void processLine(String line) { lines.add(line); }
			});
			assertEquals(List.of("POST", "null", "line 1", "line 2"), lines);

			// Three server calls, each with a request and a response file, give at least six
			// files.
			assertTrue(logDir.list().length >= 6, "request and response log files are written");

			File file = new File(logDir, "content.txt");
			Files.writeString(file.toPath(), "from a file");
			// A file URL is read from disk without the server.
			assertEquals("from a file", new String(http.readURLContent("file://" + file.getAbsolutePath(), true), StandardCharsets.UTF_8));
		}
		finally
		{
			System.clearProperty("http_withprotocol");
			System.clearProperty("http_protocoldirectory");
			server.stop(0);
		}
	}
}
