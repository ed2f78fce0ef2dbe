/*
 * Exercises the persistence logic for data definitions, forms and property files on a freshly
 * created schema. The first test follows the validation messages returned by the save methods and
 * reads the stored form back in its runtime shape. It then exports both objects as XML files into
 * a temporary directory, removes them, and imports them again. The second test stores a property
 * file and installs the persistence mapper into PropertyAccess. It shows that a data definition
 * set to read properties through that interface resolves keys from the stored content.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.ENUMPropertyFileReadingType;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SjrxmlPersistenceTest
{
	@BeforeAll
	static void createTables()
	{
		new DBCreateTables().createTables();
	}

	@Test
	void storeReadListExportImport(@TempDir Path dir) throws Exception
	{
		DataDynDataDefinition dddd = DataLogic.createDataDynDataDefintion();
		dddd.setId("pt_ddd");
		// Save returns a list of messages that is empty on success; with neither name nor category
		// set, both complaints come back in this order.
		assertEquals(List.of("Name is not defined.", "Category is not defined."), DataLogic.saveDataDynDataDefinition(dddd, true));
		dddd.setName("Order data");
		dddd.setCategoryId("ptcat");
		assertEquals(List.of(), DataLogic.saveDataDynDataDefinition(dddd, true));
		// With true, an id that is already stored is refused, so the same call that just succeeded
		// now reports a duplicate.
		assertEquals(List.of("Data definition with id pt_ddd already exists."), DataLogic.saveDataDynDataDefinition(dddd, true));

		DataFormDefinition dfd = new DataFormDefinition();
		dfd.setId("pt_form");
		dfd.setName("Order");
		dfd.setCategoryId("ptcat");
		dfd.setXml("<outputlayout/>");
		// A form without a data definition id is refused even though its name, category and XML
		// are set.
		assertEquals(List.of("Data definition is undefined."), DataLogic.saveFormDefinition(dfd, true));
		dfd.setDddId("pt_ddd");
		assertEquals(List.of(), DataLogic.saveFormDefinition(dfd, true));

		ISjrxmlPersistence p = SjrxmlPersistence.instance();
		assertEquals("<outputlayout/>", p.readDataFormForRuntime("pt_form").getXml());
		// The runtime read for a form yields a definition whose id is TOP, not the stored record's
		// id pt_ddd.
		assertEquals("TOP", p.readDynDataForFormForRuntime("pt_form").getId());
		assertTrue(DataLogic.getListOfCategories().contains("ptcat"));
		assertEquals(List.of("pt_form"), p.readFormsInCategory("ptcat"));

		// Each export writes one file into the directory, named from the id plus _form.xml or
		// _data.xml, as the reads below expect.
		SjrxmlLogicExportImport.exportForm(dir.toString(), "pt_form");
		SjrxmlLogicExportImport.exportDynDataDefinition(dir.toString(), "pt_ddd");
		p.removeDataForm("pt_form");
		p.removeDataDynData("pt_ddd");
		// Removal is checked through the runtime read, which gives null for a missing form.
		assertNull(p.readDataFormForRuntime("pt_form"));
		// The definition is restored before the form that refers to it by dddId.
		SjrxmlLogicExportImport.importDynDataDefinition(Files.readString(dir.resolve("pt_ddd_data.xml")));
		SjrxmlLogicExportImport.importForm(Files.readString(dir.resolve("pt_form_form.xml")));
		assertEquals("pt_ddd", p.readDataFormForRuntime("pt_form").getDddId());
		assertEquals("Order data", p.readDataDynData("pt_ddd").getName());
	}

	@Test
	void propertyFilesReadByDataDefinitions()
	{
		DataPropertyFile dpf = new DataPropertyFile();
		dpf.setId("ptlabels");
		dpf.setName("Labels");
		dpf.setContent("title=Order");
		SjrxmlPersistence.instance().savePropertyFile(dpf);
		// The mapper is installed before the read, because the definition below asks for its
		// properties through PropertyAccess rather than from a file path.
		PropertyAccess.initialize(new PropertyAccess2SjrxmlPersistenceMapper());

		DynDataDefinition ddd = new DynDataDefinition();
		ddd.setPropertyFilePath("ptlabels");
		ddd.setPropertyFileReadingType(ENUMPropertyFileReadingType.PROPERTYACCESSINTERFACE);
		DynDataReaderContext ctx = new DynDataReaderContext();
		// With content holding only title=Order, looking up title under the GERMAN locale still
		// yields Order.
		ctx.setLocale(Locale.GERMAN);
		assertEquals("Order", DynDataUtil.readPropertyFile(ddd, ctx).getString("title"));
		// An unknown id gives null rather than an exception.
		assertNull(new PropertyAccess2SjrxmlPersistenceMapper().readPropertyFile("unknown"));
	}
}
