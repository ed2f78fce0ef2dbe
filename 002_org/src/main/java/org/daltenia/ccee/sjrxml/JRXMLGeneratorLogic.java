/*
 * Turns SJRXML text into a JasperReports JRXML, compiles and fills it with a data object, and
 * exports the filled report as PDF or HTML bytes. exportBytes drives the flow: it runs the POM
 * version check, then translateSJRXML, then generateReport(id, ...), then the chosen exporter.
 * translateSJRXML parses the text, runs two preprocess passes, serializes the result and hands it
 * to parseOutputLayoutElementXML. That method records the text in a static field and a ThreadLocal
 * before the JRXML is generated. generateReport(id, ...) compares that per-thread text with the
 * persisted SJRXML to decide whether a saved compiled report can be reused. Failures are logged
 * and rethrown as Error.
 */
package org.daltenia.ccee.sjrxml;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.HtmlResourceHandler;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;

import org.apache.log4j.BasicConfigurator;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.IDemoCreator;
import org.daltenia.ccee.sjrxml.parsing.elements.OUTPUTLAYOUTElement;
import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.daltenia.ccee.sjrxml.preprocess.SJRXMLPreProcess;
import org.daltenia.ccee.sjrxml.preprocess.SJRXMLPreProcessFixProperties;
import org.daltenia.ccee.sjrxml.versions.POMVersionChecker;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JRXMLGeneratorLogic implements ICCEEConstants, ISJRXMLConstants {
	
	/**
	 * Last text passed to parseOutputLayoutElementXML by any thread and any instance, so
	 * concurrent calls overwrite each other's value here.
	 */
	private static String simpleXML;

	/**
	 * SJRXML text last handed to parseOutputLayoutElementXML on the current thread.
	 */
	private static final ThreadLocal<String> currentSimpleXML = new ThreadLocal<String>();

	/**
	 * compareAndSet lets only the first caller of the two-argument generateReport run
	 * BasicConfigurator, even when threads call it at the same time.
	 */
	private static final AtomicBoolean basicLoggingConfigured = new AtomicBoolean(false);
	
	static {
		// Runs once, when the class is loaded, before any instance method can be called.
		ConfigureJasperLogging.configure();
	}

	/**
	 * Returns null until some thread has parsed an SJRXML.
	 */
	public static String getSimpleXML() {
		return simpleXML;
	}

	/**
	 * Same flow as exportBytes, with the format fixed to "PDF".
	 */
	public byte[] exportPdfBytes(String sjrxmlId, String sjrxml, Object dataObject) {
		return exportBytes(sjrxmlId, sjrxml, dataObject, "PDF");
	}

	public byte[] exportHtmlBytes(String sjrxmlId, String sjrxml, Object dataObject) {
		return exportBytes(sjrxmlId, sjrxml, dataObject, "HTML");
	}
	
	/**
	 * Translates, compiles or reuses, fills and exports in that order, because generateReport(id,
	 * ...) relies on the per-thread SJRXML that translateSJRXML records. A null id is replaced by
	 * a fresh random id, so it cannot match an id used by an earlier call.
	 */
	public byte[] exportBytes(String sjrxmlId, String sjrxml, Object dataObject, String outputFormat ) {
		try {

			if (sjrxmlId == null) {
				sjrxmlId = UniqueIdCreator.createRandomId();
			}
			
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - " + sjrxmlId + ", " + outputFormat );
			/**
			 * Checking POM versions
			 */
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - POMVersionChecker.checkVersions() started");
			POMVersionChecker.checkVersions();
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - POMVersionChecker.checkVersions() done");

			/**
			 * Translating SJRXML into jrxml
			 */
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - translateSJRXML started");
			JRXMLGeneratorLogic.TranslatedJRXMLResult translateSJRXML = translateSJRXML(sjrxml, dataObject);
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - translateSJRXML done");

			/**
			 * Final report generations
			 */

			translateSJRXML.setId(sjrxmlId);
			AppLog.L.log(LL_INF, "Starting exportPdfBytes - export started");
			JasperPrint jp = generateReport(translateSJRXML.getId(), translateSJRXML.getJrxml(), dataObject);
			byte [] result = null;
			// There is no default branch, so an unknown format leaves result null and null is
			// returned. A null format makes the switch throw, which the catch below turns into an
			// Error.
			switch (outputFormat) {
				case "PDF":
					result = executeJasperExportPdf(jp);
					break;
				case "HTML":
					result = executeJasperExportHtml(jp);
					break;
			}
			if (result != null)
				AppLog.L.log(LL_INF, "Finished exportPdfBytes - export ended, size of generated content: " + result.length);
			else
				AppLog.L.log(LL_INF, "Finished exportPdfBytes - export ended, generated content is null");
			
			return result;

		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Problem creating PDF", t);
			throw new Error("Problem creating PDF", t);
		}
	}

	/**
	 * Loads a class whose name is refclass plus "DemoCreator". For example, "a.b.Invoice" becomes
	 * "a.b.InvoiceDemoCreator". That class must have a no-argument constructor and implement
	 * IDemoCreator. Its demo data then goes to the two-argument overload, which compiles on every
	 * call.
	 */
	public JasperPrint generateReport(String jrxmlString, String refclass) throws FileNotFoundException, JRException {

		try {

			Class<?> clazz = Class.forName(refclass + "DemoCreator");

			IDemoCreator demoCreator = (IDemoCreator) clazz.newInstance();

			Object dataObject = demoCreator.createDemoDataGrids();

			return generateReport(jrxmlString, dataObject);
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Problems creating report for class: " + refclass, t);
			throw new Error("Problems creating report for class: " + refclass, t);
		}
	}

	/**
	 * Compiles the JRXML or reuses a persisted compiled report stored under the same id. It then
	 * fills the report from either a map source or a bean source.
	 */
	public JasperPrint generateReport(String id, String jrxmlString, Object dataObject)
			throws FileNotFoundException, JRException {

		AppLog.L.log(LL_INF, "Starting generateReport");

		Map<String, Object> parameters = new HashMap<String, Object>();

		InputStream targetStream = null;

		JasperReport jasper = null;
		/**
		 * Transferring the jrxml into a jasper structure
		 */
		try {
			AppLog.L.log(LL_INF, "Running generateReport - Reading jrxmlString bytes started");
			// The stream is built before the cache check but is read only on the compile branch.
			targetStream = new ByteArrayInputStream(jrxmlString.getBytes("UTF-8"));
			AppLog.L.log(LL_INF, "Running generateReport - Reading jrxmlString bytes done");
		} catch (UnsupportedEncodingException e) {
			AppLog.L.log(LL_ERR, "Problems transferring String into stream. UTF-8", e);
			throw new Error("Problems transferring String into stream. UTF-8", e);
		}

		String bufferedSJRXML = SJRXMLPersistence.getInstance().readPersistedSJRXML(id);
		// Reuse needs the persisted text to equal the text this thread last parsed. If this thread
		// never parsed anything, get() is null, equals fails and the report is compiled again.
		if (bufferedSJRXML != null && bufferedSJRXML.equals(currentSimpleXML.get())) {

			// reuse previously compiled jasper report
			try {
				AppLog.L.log(LL_INF, "Running generateReport - Reading of existing jasper compiled file");
				jasper = SJRXMLPersistence.getInstance().readPersistedJasperReport(id);
				
				// Both branches set the same governor properties, limiting the filled report to 20
				// pages. Reused reports get them again because they are set after loading.
				jasper.setProperty("net.sf.jasperreports.governor.max.pages.enabled", Boolean.TRUE.toString());
				jasper.setProperty("net.sf.jasperreports.governor.max.pages", String.valueOf(20));

			} catch (Throwable t) {
				AppLog.L.log(LL_ERR, "Problems finding the compiled jasper file. SJRXML id: " + id, t);
				throw new Error("Problems finding the compiled jasper file. SJRXML id: " + id, t);
			}

		} else {

			// generate jasper file
			try {
				AppLog.L.log(LL_INF, "Running generateReport - Compiling started");
				jasper = JasperCompileManager.compileReport(targetStream);
				
				jasper.setProperty("net.sf.jasperreports.governor.max.pages.enabled", Boolean.TRUE.toString());
				jasper.setProperty("net.sf.jasperreports.governor.max.pages", String.valueOf(20));
		
				
				AppLog.L.log(LL_INF, "Running generateReport - Compiling finished");
				AppLog.L.log(LL_INF, "Running generateReport - Saving jasper file started");
				// Saves the current thread's SJRXML next to the compiled report, so the next call
				// with this id can compare against it.
				SJRXMLPersistence.getInstance().saveReport(id, currentSimpleXML.get(), jasper);
				AppLog.L.log(LL_INF, "Running generateReport - Saving jasper file done");

			} catch (Throwable t) {
				AppLog.L.log(LL_ERR, "Problems compiling bytes to jasper report. SJRXML id: " + id, t);
				throw new Error("Problems compiling bytes to jasper report. SJRXML id: " + id, t);
			}
		}
		/**
		 * Jasper file is created, datasource is created.
		 */
		if (dataObject instanceof Map && !(dataObject instanceof DynDataMap))
			dataObject = new DynDataReader().createDynDataMapFromMap((Map<String, Object>) dataObject);
		// A plain map has already been turned into a DynDataMap above. The map becomes the value
		// of key "data" in a single row. For example, {"name":"A"} fills as one record whose field
		// "data" holds that DynDataMap.
		if (dataObject instanceof Map) {

			try {

				List<Map<String, ?>> maps = new ArrayList<Map<String, ?>>();
				Map<String, Object> outerMap = new HashMap<String, Object>();
				outerMap.put("data", dataObject);
				maps.add(outerMap);

				AppLog.L.log(LL_INF, "Running generateReport - Creating JRMapCollectionDataSource started");
				JRMapCollectionDataSource ds = new JRMapCollectionDataSource(maps);
				AppLog.L.log(LL_INF, "Running generateReport - Creating JRMapCollectionDataSource done");

				AppLog.L.log(LL_INF, "Finishing generateReport - Returning JasperPrint");
				return JasperFillManager.fillReport(jasper, parameters, ds);

			} catch (Throwable t) {
				AppLog.L.log(LL_ERR, "Problems creating JRMapCollectionDataSource. SJRXML id: " + id, t);
				throw new Error("Problems creating JRMapCollectionDataSource. SJRXML id: " + id, t);
			}

		} else {

			// Any non-map value, including null, becomes the only element of a one-row bean
			// source.
			try {

				List<Object> data = new ArrayList<Object>();
				data.add(dataObject);

				AppLog.L.log(LL_INF, "Starting generateReport - Creating JRBeanCollectionDataSource started");
				JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(data);
				AppLog.L.log(LL_INF, "Starting generateReport - Creating JRBeanCollectionDataSource done");

				AppLog.L.log(LL_INF, "Finishing generateReport - Returning JasperPrint");
				return JasperFillManager.fillReport(jasper, parameters, ds);

			} catch (Throwable t) {
				AppLog.L.log(LL_ERR, "Problems creating JRBeanCollectionDataSource. SJRXML id: " + id, t);
				throw new Error("Problems creating JRBeanCollectionDataSource. SJRXML id: " + id, t);
			}
		}
	}

	/**
	 * Unlike the id-based overload, this one compiles on every call, uses no persistence and sets
	 * no page-governor properties.
	 */
	public JasperPrint generateReport(String jrxmlString, Object dataObject) throws FileNotFoundException, JRException {

		// Adds a console appender to the log4j root logger on the first call only.
		if (basicLoggingConfigured.compareAndSet(false, true)) {
			BasicConfigurator.configure();
		}

		Map<String, Object> parameters = new HashMap<String, Object>();

		InputStream targetStream = null;

		try {
			targetStream = new ByteArrayInputStream(jrxmlString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new Error("Problems transferring String into stream. UTF-8", e);
		}

		JasperReport jasper = JasperCompileManager.compileReport(targetStream);

		// The report's expressions resolve "#{...}" through a DynDataMap, so a plain map is turned into one.
		if (dataObject instanceof Map && !(dataObject instanceof DynDataMap))
			dataObject = new DynDataReader().createDynDataMapFromMap((Map<String, Object>) dataObject);

		if (dataObject instanceof Map) {

			List<Map<String, ?>> maps = new ArrayList<Map<String, ?>>();
			Map<String, Object> outerMap = new HashMap<String, Object>();
			outerMap.put("data", dataObject);
			maps.add(outerMap);
			JRMapCollectionDataSource ds = new JRMapCollectionDataSource(maps);

			return JasperFillManager.fillReport(jasper, parameters, ds);

		} else {

			List<Object> data = new ArrayList<Object>();
			data.add(dataObject);
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(data);

			return JasperFillManager.fillReport(jasper, parameters, ds);
		}
	}

	/**
	 * The fix-properties pass receives the data object, which is null when called from
	 * createJrxmlFromSjrxml. The general preprocess then runs on its output. The re-serialized
	 * text, not the input, is what gets recorded and later compared for caching.
	 */
	public TranslatedJRXMLResult translateSJRXML(String sjrxml, Object dataObject) {
		try {

			AppLog.L.log(LL_INF, "Starting translateSJRXML");
			SimpleXMLElement sjrxmlRoot = SimpleXML.parseXML(sjrxml);

			SimpleXMLElement preProcessedRoot = new SJRXMLPreProcessFixProperties(sjrxmlRoot, dataObject).preprocess();

			preProcessedRoot = new SJRXMLPreProcess(preProcessedRoot).preprocess();

			sjrxml = preProcessedRoot.toXML();

			/**
			 * Parsing sjrxml into elements structure
			 */
			OUTPUTLAYOUTElement outputLayoutElement = parseOutputLayoutElementXML(sjrxml);

			/**
			 * Creating JRXML String, replacing prefix xxx behind xmlns
			 */
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

			String jrxmlString = "";
			// An OUTPUTLAYOUT element without attributes yields an empty JRXML string. If parsing
			// returned null, this call throws and the catch rethrows it as an Error.
			if (outputLayoutElement.getAttributes().size() > 0) {

				jrxmlString = outputter.outputString(outputLayoutElement.generateJRXMLDocument());

				// Only the text "xmlns:xxx=" is rewritten, turning the xxx prefix declaration into
				// a default namespace declaration.
				jrxmlString = jrxmlString.replace("xmlns:xxx=", "xmlns=");

			}

			// The id starts empty; exportBytes assigns the real id afterwards.
			TranslatedJRXMLResult result = new TranslatedJRXMLResult("", jrxmlString, outputLayoutElement);

			AppLog.L.log(LL_INF, "Finished translateSJRXML, returning TranslatedJRXMLResult");
			return result;
		} catch (Throwable t) {
			AppLog.L.log(LL_ERR, "Problems translating sjrxml", t);
			throw new Error("Problems translating sjrxml", t);
		}
	}

	/**
	 * Runs the full translation without data. As a side effect, it also records the preprocessed
	 * text for this thread and in the shared static field.
	 */
	public String createJrxmlFromSjrxml(String sjrxml) {

		TranslatedJRXMLResult translateSJRXML = translateSJRXML(sjrxml, null);

		return translateSJRXML.getJrxml();

	}

	public OUTPUTLAYOUTElement parseOutputLayoutElementXML(String xml) {

		// Stores the preprocessed SJRXML in a static field shared by all instances and per thread.
		// generateReport(id, ...) compares against the per-thread value to decide whether a cached
		// compiled report still matches, so translateSJRXML must run before that call.
		simpleXML = xml;
		currentSimpleXML.set(xml);

		try {
			SimpleXMLElement outputLayoutNode = SimpleXML.parseXML(xml);

			return OUTPUTLAYOUTElement.generateCCXMLElement(outputLayoutNode);

		} catch (Throwable t) {
			// On any parse failure, returns null after logging and printing the stack trace,
			// instead of throwing.
			AppLog.L.log(LL_ERR, "Problems parsing OutputLayoutElement", t);
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * Result of translating an SJRXML: id, JRXML and the parsed OUTPUTLAYOUT element
	 */
	public static class TranslatedJRXMLResult {

		/**
		 * Holds "" from translateSJRXML until setId is called.
		 */
		String sjrxmlId;

		String jrxml;

		OUTPUTLAYOUTElement outputLayoutElement;

		public TranslatedJRXMLResult(String id, String jrxml, OUTPUTLAYOUTElement outputLayoutElement) {
			sjrxmlId = id;
			this.jrxml = jrxml;
			this.outputLayoutElement = outputLayoutElement;
		}

		public String getId() {
			return sjrxmlId;
		}

		public void setId(String id) {
			this.sjrxmlId = id;
		}

		public String getJrxml() {
			return jrxml;
		}

		public OUTPUTLAYOUTElement getOutputLayoutElement() {
			return outputLayoutElement;
		}
	}

	
	/**
	 * execute pdf export
	 */
	protected byte[] executeJasperExportPdf(JasperPrint jasperPrint) throws Exception {
		// Produces the whole PDF in memory as one byte array.
		return JasperExportManager.exportReportToPdf(jasperPrint);
	}	
	
	
	/**
	 * execute html export
	 */
	protected byte[] executeJasperExportHtml(JasperPrint jasperPrint) throws Exception {
		// Writes the HTML into an in-memory buffer and embeds images inline instead of writing
		// them as separate files.
		StringBuffer		html = new StringBuffer();
		HtmlExporter 		exporter = new HtmlExporter(DefaultJasperReportsContext.getInstance());
		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));

	      // inline image support
	      final Map<String, String> images = new HashMap<String, String>();
	      SimpleHtmlExporterOutput simpleHtmlExporterOutput = new SimpleHtmlExporterOutput(html);
	      // The exporter passes each image to handleResource and later asks getResourcePath for
	      // its src. Storing a base64 data URI under the image id makes the src the image itself.
	      // Ids not ending in .svg, .png or .jpg are not stored, so their path resolves to null.
	      simpleHtmlExporterOutput.setImageHandler(new HtmlResourceHandler() {
	         public void handleResource(String id, byte[] data) {
	            // id is used as map key and not as file name, data is raw image byte content
	        	 System.err.println("id" + id);
	            if (id.endsWith(".svg")) {
	            	images.put(id, "data:image/svg+xml;base64,"  + Base64.getEncoder().encodeToString(data));
	            } else if (id.endsWith(".png")) {
	            	images.put(id, "data:image/png;base64,"  + Base64.getEncoder().encodeToString(data));
	            } else if (id.endsWith(".jpg")) {
	            	images.put(id, "data:image/jpg;base64,"  + Base64.getEncoder().encodeToString(data));
	            }
	        }

	        public String getResourcePath(String id) {
	            return images.get(id);
	        }
	    });
	    exporter.setExporterOutput(simpleHtmlExporterOutput);
	    exporter.exportReport();
	    // The buffer is encoded as UTF-8 bytes, so callers must decode with the same charset.
	    byte [] result = html.toString().getBytes("UTF-8");
		return result;
	}	
}
