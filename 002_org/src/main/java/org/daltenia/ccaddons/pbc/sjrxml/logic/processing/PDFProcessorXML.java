/*
 * Turns an order XML into PDF bytes. processPDFOrder takes the order's "formId" value and its
 * first sub-element as data. createPDF flattens that element into a map, loads the form's data
 * definition and template from SjrxmlPersistence, builds a typed data map and exports the PDF.
 * Both methods wrap any failure in an Error, so a bad order surfaces as an Error whose cause is
 * the Error thrown by createPDF.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.processing;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;

public class PDFProcessorXML {

	static PDFProcessorXML s_instance = new PDFProcessorXML();

	public static PDFProcessorXML instance() {
		return s_instance;
	}

	public byte[] processPDFOrder(String orderXml) {
		try {
			SimpleXMLElement order = SimpleXML.parseXML(orderXml);
			String formId = order.getValue("formId");
			// Only the first child is used; an order without children fails here and is wrapped
			// below.
			SimpleXMLElement data = (SimpleXMLElement) order.getSubElements().get(0);
			return createPDF(data, formId);
		} catch (Throwable t) {
			throw new Error("Problem processing XML order: " + orderXml, t);
		}
	}

	public byte[] createPDF(SimpleXMLElement data, String formId) {
		try {
			Map<String, Object> m = new HashMap<>();
			DynDataUtil.transferSimpleXMLElementToMap(m, data);

			DynDataDefinition ddd = SjrxmlPersistence.instance().readDynDataForFormForRuntime(formId);

			DynDataMap dynDataMap = new DynDataReader(new DynDataReaderContext()).createDynDataMapFromMap(ddd, m);

			String sjrxml = SjrxmlPersistence.instance().readDataFormForRuntime(formId).getXml();

			JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();

			byte[] result = logic.exportPdfBytes(sjrxml.hashCode() + "", sjrxml, dynDataMap);

			return result;
		} catch (Throwable t) {
			throw new Error("Error processing: " + formId, t);
		}
	}

}
