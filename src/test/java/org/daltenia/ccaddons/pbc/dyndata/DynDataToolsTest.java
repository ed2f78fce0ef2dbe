/*
 * Drives the data-definition tool set and the DynData browser and editor through their actions. A
 * definition is created, saved and reopened from the list. Then a test person definition is edited
 * as XML in the browser and restructured in the editor's tree. Database tables and tenant t1 are
 * set up once before the tests.
 */
package org.daltenia.ccaddons.pbc.dyndata;

import static org.junit.jupiter.api.Assertions.*;

import org.daltenia.ccaddons.pbc.dyndata.test.Test;
import org.daltenia.ccaddons.pbc.text.CCEditText;
import org.daltenia.ccaddons.pbc.sjrxml.CCDynDataDefinitionToolset;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.jsfserver.elements.events.BaseActionEventDrop;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuItem;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.BeforeAll;
import javax.faces.component.UIPanel;

/**
 * Data-definition tool set (list, detail) and the DynData browser, editor and detail.
 */
public class DynDataToolsTest
{
	@BeforeAll
	static void prepare()
	{
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
	}

	/**
	 * Written in full because the imported Test is the dyndata test data class, not the JUnit
	 * annotation.
	 */
	@org.junit.jupiter.api.Test
	void toolsetCreatesListsAndSavesADefinition()
	{
		CCDynDataDefinitionToolset ts = new CCDynDataDefinitionToolset();
		ts.prepare(new DynDataReaderContext(), null);
		ts.onCreateAction(null);
		DataDynDataDefinition dddd = ts.getDetail().getDddd();
		dddd.setId("ddd1");
		dddd.setName("First");
		dddd.setCategoryId("c1");
		ts.getDetail().onSaveAction(null);
		assertEquals("First", SjrxmlPersistence.instance().readDataDynData("ddd1").getName());
		ts.onRefreshAction(null);
		ts.onCreateAction(null);
		// Picks the saved row by id, and get() fails the test if the refreshed list lacks it.
		// Because onCreateAction has just put a new definition in the detail, the name check below
		// shows that the row loaded the stored one.
		ts.getList().getGridView().onRowExecute(ts.getList().getGridView().getItems().stream().filter(i -> "ddd1".equals(i.getId())).findFirst().get());
		assertEquals("First", ts.getDetail().getDddd().getName());
	}

	@org.junit.jupiter.api.Test
	void browserShowsTreeAndEditorTestsWithRealData()
	{
		DynDataDefinition ddd = new Test().readTestPersonDDD();
		CCDynDataBrowser browser = new CCDynDataBrowser();
		browser.prepare(ddd, new DynDataReaderContext(), "person", null);
		assertFalse(browser.getTree().getRootNode().getChildNodes().isEmpty());
		assertTrue(browser.getCurrentXml().contains("addresses"));
		browser.onEditAction(null);
		CCEditText xmlEdit = (CCEditText) browser.getPopupContents().get(0);
		xmlEdit.setText(xmlEdit.getText().replace("addresses", "places"));
		xmlEdit.onOKAction(null);
		assertTrue(browser.getCurrentXml().contains("places"));

		ddd.setScript("data.put('name', 'Miller');");
		// A one-element array, so that the anonymous listener can record the OK callback; a plain
		// local boolean could not be assigned from inside it.
		boolean[] ok = new boolean[1];
		CCDynDataEditor editor = new CCDynDataEditor();
		editor.prepare(ddd, new DynDataReaderContext(), new CCDynDataEditor.IListener()
		{
			public void reactOnOK()
			{
				ok[0] = true;
			}

			public void reactOnCancel()
			{
			}
		});
		CCDynDataEditor.TreeNode top = editor.getTree().getSelectedItem();
		top.onRowSelect();
		assertFalse(editor.getDetailUI().getGrid().getItems().isEmpty());

		top.onRowPopupMenuItem(new BaseActionEventPopupMenuItem(new UIPanel(), null, "NEWCHILD"));
		CCDynDataEditor.TreeNode addresses = (CCDynDataEditor.TreeNode) top.getChildNodes().get(0);
		editor.getTree().selectItem(addresses);
		// Drops the first child onto the second one using the first child's drag-send text. The
		// checks below expect the definition to end up with one top child, which holds
		// "addresses".
		top.getChildNodes().get(1).processTREENDOEAction(new BaseActionEventDrop(new UIPanel(), null, addresses.getDragSend(), 0, 0, 0, 0, 70, 30));
		editor.onOKAction(null);
		assertTrue(ok[0]);
		assertEquals(1, editor.getDynDataDefintion().getChildren().size());
		assertEquals("addresses", editor.getDynDataDefintion().getChildren().get(0).getChildren().get(0).getId());
	}
}
