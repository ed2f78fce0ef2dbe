/*
 * Drives the property file screens on a freshly created schema for tenant t1. A file is stored
 * through the persistence singleton and then found in the list grid. Opening that row gives a
 * detail editor whose save is refused once the name is blanked. The New action creates a second
 * file that appears in the grid after saving. After the hub object is constructed, PropertyAccess
 * returns the stored content by id.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileDetailUI;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileListUI;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Property file screens: the list shows the stored files, a row opens the detail, a file without
 * name is refused, New gives a file to save, and data definitions read the files once the hub has
 * started.
 */
public class PropertyFileScreensTest
{
	@BeforeAll
	static void prepare()
	{
		// Tables must exist before the first persistence call, and the tenant set next decides
		// whose rows every later step reads and writes.
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
	}

	@Test
	void listShowsFilesAndDataDefinitionsReadThem()
	{
		DataPropertyFile dpf = new DataPropertyFile();
		dpf.setId("labels");
		dpf.setName("Labels");
		dpf.setContent("greeting=Hello");
		SjrxmlPersistence.instance().savePropertyFile(dpf);

		DataPropertyFileListUI list = new DataPropertyFileListUI();
		// The grid may already hold rows from other tests in this tenant, so the stored file is
		// picked by id rather than by position; get() fails the test if it is missing.
		DataPropertyFile shown = list.getGridWithEditor().getItems().stream().filter(p -> "labels".equals(p.getId())).findFirst().get();
		BeanDataGridWithEditor<DataPropertyFile> grid = list.getGridWithEditor();
		grid.onRowExecute(shown);
		assertTrue(grid.getDetail() instanceof DataPropertyFileDetailUI);
		// Blanking the name on the bean held by the detail controller makes validation refuse the
		// save, and the refusal is read back from the status bar.
		grid.getDetail().getController().getBean().setName("");
		grid.getDetail().onSaveAction(null);
		assertEquals("name: a value is required", Statusbar.getLastMessage());

		// New replaces the detail with an empty editor, so id and name are set on a fresh bean
		// before it is saved.
		grid.onNewAction(null);
		grid.getDetail().getController().getBean().setId("texts");
		grid.getDetail().getController().getBean().setName("Texts");
		grid.getDetail().onSaveAction(null);
		assertTrue(grid.getItems().stream().anyMatch(p -> "texts".equals(p.getId())));

		// The read is asserted only after this construction, because constructing the hub is the
		// step the test relies on to link PropertyAccess to the stored files.
		new CCSjrxml();
		assertTrue(PropertyAccess.instance().readPropertyFile("labels").contains("greeting=Hello"));
	}
}
