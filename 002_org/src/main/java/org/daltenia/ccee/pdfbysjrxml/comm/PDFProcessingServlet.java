/*
 * Exposes document generation over HTTP. Both GET and POST follow the same order: build a
 * DynDataReaderContext, apply an optional locale, bind tenant and user to the current thread, copy
 * caller values into the context globals, then call PdfBySjrxmlLogic. GET takes everything from
 * query parameters and writes the raw document bytes. On failure it answers with status 500. POST
 * takes a JSON PDFProcessingInvoke body and always answers with a JSON PDFProcessingResult.
 * Success or failure shows in that result's success flag and message, not in the HTTP status.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.ccee.pdfbysjrxml.logic.PdfBySjrxmlLogic;
import org.daltenia.ccee.sjrxml.ISJRXMLConstants;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.valuemgmt.ValueManager;

public class PDFProcessingServlet extends HttpServlet implements ICCEEConstants, ISJRXMLConstants {

	/**
	 * supported query-parameter
	 * - formId
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			AppLog.L.log(LL_INF, "PDFProcessingServlet - GET called");
			req.setCharacterEncoding(ValueManager.CHARSET_UTF8.name());

			// A missing or empty formId throws here. The catch below turns that into the same 500
			// response as any other failure.
			String formId = req.getParameter("formId");
			if (ValueManager.isEmpty(formId)) {
				throw new Error("Parametger formId is not defined!");
			}
			String tenant = req.getParameter("formTenant");
			String user = req.getParameter("formUser");
			String country = req.getParameter("formCountry");
			String language = req.getParameter("formLanguage");
			String outputFormat = req.getParameter("formOutputFormat");
			// Only an absent parameter falls back to "PDF". An empty formOutputFormat value is
			// passed on unchanged.
			if (outputFormat == null)
				outputFormat = "PDF";


			DynDataReaderContext ddr = new DynDataReaderContext();
			passLocale(ddr, language, country);
			// This runs before createDocument so that the tenant and user are already bound to the
			// request thread when the document is built.
			PDFProcessingThreadContextInitializer.instance()
					.initializeThreadContext(tenant, user);

			// Every query parameter is copied, including formId and the form* control parameters.
			// For example, "?formId=A&x=1" puts both formId=A and x=1 into the globals.
			Enumeration<String> params = req.getParameterNames();
			while (params.hasMoreElements()) {
				String param = params.nextElement();
				String value = req.getParameter(param);
				if (value != null) {
					AppLog.L.log(LL_INF, "PDF parameter passed: " + param + ", " + value);
					ddr.getGlobals().put(param, value);
				}
			}

			byte[] result = PdfBySjrxmlLogic.instance().createDocument(formId, ddr, outputFormat);
			resp.getOutputStream().write(result);
			
		} catch (Throwable t) {
			AppLog.L.log(LL_INF, "PDFProcessingServlet - problem during processing", t);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "PDF processing failed");
		}
	}
	
	
	/**
	 * supports reading data defined in the body of the request (JSON format)
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// Declared outside the try so that the error log can include the raw request body, or null
		// if reading it failed.
		String content = null;
		try
		{
			AppLog.L.log(LL_INF, "PDFProcessingServlet - POST called");

			InputStream is = req.getInputStream ();
			byte[] bytes = StreamUtil.transferStreamContentIntoBytes (is);
			content = new String (bytes, ValueManager.CHARSET_UTF8);
			PDFProcessingInvoke pc = JSONUtil.unmarshalSimpleObject (content, PDFProcessingInvoke.class);

			DynDataReaderContext ddr = new DynDataReaderContext ();

			passLocale (ddr, pc.getFormLanguage(), pc.getFormCountry());
			
			PDFProcessingThreadContextInitializer.instance().initializeThreadContext (
			    		pc.getFormTenant(), 
			    		pc.getFormUser());

		    // Each context-global value is turned into a string. Entries whose converted value is
		    // null are left out, so they never reach the globals.
		    for (String key : pc.getContextGlobals().keySet())
		    {
		    	String value = ValueManager.convertObject2ValueString (pc.getContextGlobals().get(key));
		    	if (value != null)
		    	{
		    		ddr.getGlobals().put (key, value);
		    	}
		    }
		    
		    
		    byte[] pdfBytes = PdfBySjrxmlLogic.instance().createDocument (pc, ddr);
		    
		    PDFProcessingResult result = new PDFProcessingResult ();
		    result.setMessage ("OK");
		    result.setSuccess (true);
		    result.setContent (pdfBytes);
		    
		    String response = JSONUtil.marshalSimpleObject (result);
		    resp.setCharacterEncoding(ValueManager.CHARSET_UTF8.name());
		    resp.getWriter ().write (response);
		}
		catch (Throwable t)
		{
			// The error is reported as a normal JSON body with success=false, an empty content
			// array, and the exception text in the message. A client must check the success flag
			// rather than the HTTP status.
			AppLog.L.log (LL_ERR, "Problem creaeting PDF: " + content, t);
			PDFProcessingResult result = new PDFProcessingResult ();
		    result.setMessage ("ERROR: " + t );
		    result.setSuccess (false);
		    result.setContent (new byte[0]);
		    
		    String response = JSONUtil.marshalSimpleObject (result);
		    resp.getWriter ().write (response);
		}
	}


	/**
	 * Both language and country are needed for a full locale: "de" and "DE" give de_DE, "de" alone
	 * gives a language-only locale, and no language sets nothing. Any failure is logged and
	 * swallowed, so a bad locale never stops document generation.
	 */
	private void passLocale(DynDataReaderContext ddrContext, String language, String country) {
		try {
			Locale l = null;
			if (language != null) {
				if (country != null) {
					l = new Locale (language, country);
				} else {
					l = new Locale (language);
				}
			}
			if (l != null) {
				ddrContext.setLocale (l);
			}
		} catch (Throwable t) {
			AppLog.L.log(AppLog.LL_INF, "Locale was not set during PDF processing: " + language + ", " + country, t);
		}
	}



}
