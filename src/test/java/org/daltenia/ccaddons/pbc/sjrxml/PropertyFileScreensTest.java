package org.daltenia.ccaddons.pbc.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileDetailUI;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileListUI;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Property file screens: the list shows the stored files, a row opens the detail, and data
 * definitions read the files once the hub has started.
 */
public class PropertyFileScreensTest
{
	@BeforeAll
	static void prepare()
	{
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
		DataPropertyFile shown = list.getGridWithEditor().getItems().stream().filter(p -> "labels".equals(p.getId())).findFirst().get();
		list.getGridWithEditor().onRowExecute(shown);
		assertTrue(list.getGridWithEditor().getDetail() instanceof DataPropertyFileDetailUI);

		new CCSjrxml();
		assertTrue(PropertyAccess.instance().readPropertyFile("labels").contains("greeting=Hello"));
	}
}
