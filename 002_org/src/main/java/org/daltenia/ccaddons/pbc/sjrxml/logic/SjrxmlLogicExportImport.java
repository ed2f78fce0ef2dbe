/*
 * Moves form definitions and dynamic data definitions between the persistence layer and XML text.
 * Exports read the stored object through SjrxmlPersistence.instance() and marshal it with JAXB.
 * The result goes either into an ExportData pair of file name and content or straight into a UTF-8
 * file. Imports unmarshal the XML and save the object. Form files end in "_form.xml" and data
 * definition files in "_data.xml", the suffixes that SjrxmlLogicToolset.importDemos uses to route
 * files.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlLogicExportImport {

	/**
	 * Holds a suggested file name and the XML content, for a caller that stores or sends the file
	 * itself.
	 */
	static public class ExportData {
		String i_fileName;
		String i_content;

		public ExportData(String fileName, String content) {
			i_fileName = fileName;
			i_content = content;
		}

		public String getFileName() {
			return i_fileName;
		}

		public String getContent() {
			return i_content;
		}

	}

	public SjrxmlLogicExportImport() {
	}

	// *****************************************************************************************************
	// * form
	// *****************************************************************************************************
	public static ExportData createFormExportData(String formId) {
		String fileName = formId + "_form.xml";
		String content = readFormDataAsXML(formId);
		return new ExportData(fileName, content);
	}

	public static void exportForm(String directoryName, String formId) {
		String xml = readFormDataAsXML(formId);
		// The whole path, directory included, passes through encodeIntoValidFileName, and the
		// directory is created before the write; e.g. directory "out" and id "invoice" give
		// out/invoice_form.xml before encoding.
		String fileName = ValueManager.encodeIntoValidFileName(directoryName + "/" + formId + "_form.xml", false);
		FileManager.ensureDirectoryForFileExists(fileName);
		FileManager.writeUTF8File(fileName, xml, true);
	}

	/**
	 * Only the id is taken from the parsed XML: the result is the stored form with that id, not
	 * the parsed object.
	 */
	public static DataFormDefinition readExistingForm(String xml) {
		DataFormDefinition dfd = JAXBUtil.unmarshalSimpleObject(xml, DataFormDefinition.class);
		return SjrxmlPersistence.instance().readDataFormForEditor(dfd.getId());
	}

	public static void importForm(String xml) {
		DataFormDefinition dfd = JAXBUtil.unmarshalSimpleObject(xml, DataFormDefinition.class);
		SjrxmlPersistence.instance().saveDataForm(dfd);
	}

	// *****************************************************************************************************
	// * dyndatadefinition
	// *****************************************************************************************************
	public static ExportData createDynDataDefinitionExportData(String dyndataId) {
		String fileName = dyndataId + "_data.xml";
		String content = readDynDataDefintionAsXml(dyndataId);
		return new ExportData(fileName, content);
	}

	public static void exportDynDataDefinition(String directoryName, String dyndataId) {
		String xml = readDynDataDefintionAsXml(dyndataId);
		String fileName = ValueManager.encodeIntoValidFileName(directoryName + "/" + dyndataId + "_data.xml", false);
		FileManager.ensureDirectoryForFileExists(fileName);
		FileManager.writeUTF8File(fileName, xml, true);
	}

	public static void importDynDataDefinition(String xml) {
		DataDynDataDefinition ddd = JAXBUtil.unmarshalSimpleObject(xml,
				DataDynDataDefinition.class);
		SjrxmlPersistence.instance().saveDataDynData(ddd);
	}

	/**
	 * Both form export paths use this, so the file and the ExportData content are marshalled the
	 * same way.
	 */
	private static String readFormDataAsXML(String formId) {
		ISjrxmlPersistence p = SjrxmlPersistence.instance();
		DataFormDefinition dfd = p.readDataFormForEditor(formId);
		String xml = JAXBUtil.marshalSimpleObject(dfd);
		return xml;
	}

	private static String readDynDataDefintionAsXml(String dyndataId) {
		ISjrxmlPersistence p = SjrxmlPersistence.instance();
		DataDynDataDefinition dddd = p.readDataDynData(dyndataId);
		String xml = JAXBUtil.marshalSimpleObject(dddd);
		return xml;
	}

}
