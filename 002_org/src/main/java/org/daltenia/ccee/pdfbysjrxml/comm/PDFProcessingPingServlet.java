/*
 * Answers every GET with a fixed plain-text line, so a caller can check that the PDF processing
 * servlet container is reachable.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PDFProcessingPingServlet extends HttpServlet {


	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.getWriter().write("Ping! ...returned by PDF processing.");
	}
	
	

}
