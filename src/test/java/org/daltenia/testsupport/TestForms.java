package org.daltenia.testsupport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicExportImport;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.util.file.ClassloaderReader;

/**
 * Forms for the PDF service tests, stored in the test database.
 */
public class TestForms
{
	public static final String FORMS = "org/daltenia/ccee/pdfbysjrxml/forms/";

	/**
	 * Imports the form files shipped with the main code (an export pair "id_data.xml", "id_form.xml").
	 */
	public static void importForm(String formId)
	{
		new DBCreateTables().createTables();
		ClassloaderReader reader = new ClassloaderReader(true);
		SjrxmlLogicExportImport.importDynDataDefinition(reader.readUTF8File(FORMS + formId + "_data.xml", true));
		SjrxmlLogicExportImport.importForm(reader.readUTF8File(FORMS + formId + "_form.xml", true));
	}

	/**
	 * Stores a form named "Form id" with a header text and its data definition (same id).
	 */
	public static void store(String formId, String headerText, String dddXml)
	{
		new DBCreateTables().createTables();
		DataDynDataDefinition dddd = new DataDynDataDefinition();
		dddd.setId(formId);
		dddd.setXml(dddXml);
		SjrxmlPersistence.instance().saveDataDynData(dddd);
		DataFormDefinition dfd = new DataFormDefinition();
		dfd.setId(formId);
		dfd.setName("Form " + formId);
		dfd.setCategoryId("test");
		dfd.setDddId(formId);
		dfd.setXml("<outputlayout name=\"" + formId + "\" width=\"595\" height=\"842\" refclass=\"java.util.Map\"><header height=\"30\">"
				+ "<text x=\"0\" y=\"0\" width=\"500\" height=\"20\" text=\"" + headerText + "\"/></header></outputlayout>");
		SjrxmlPersistence.instance().saveDataForm(dfd);
	}

	public static String pdfText(byte[] pdf) throws Exception
	{
		try (PDDocument doc = PDDocument.load(pdf))
		{
			return new PDFTextStripper().getText(doc);
		}
	}
}
