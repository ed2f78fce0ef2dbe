/*
 * Exercises the form tools against the test database. The hub must switch between its screens and
 * reuse the form tool set. The tool set must import the demo forms, then open, rename, search,
 * create and remove forms. Export and import must round-trip a form and ask before overwriting,
 * and the file scanner must turn an order file into a PDF. Yes/no questions and value helps are
 * answered by finding their newest open instance.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicToolset;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileList;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.jsfserver.defaultscreens.IdTextSelection;
import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.elements.componentnodes.MENUITEMNode;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuItem;
import org.daltenia.jsfserver.elements.events.BaseActionEventValueHelp;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeItem;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import javax.faces.component.UIPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool hub, form tool set, export/import and the order-file scanner on the test database.
 */
public class FormToolsTest
{
	@BeforeAll
	static void prepare()
	{
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
	}

	static YESNOPopup lastQuestion()
	{
		// Returns the newest open yes/no popup, which is the last one in the list, and fails with
		// a message when none is open.
		List<YESNOPopup> open = YESNOPopup.getOpenInstances();
		assertFalse(open.isEmpty(), "a yes/no question is open");
		return open.get(open.size() - 1);
	}

	static void answerYes()
	{
		lastQuestion().onYes();
	}

	static FIXGRIDTreeItem findNode(List<FIXGRIDTreeItem> nodes, String text)
	{
		// Returns the first node among the given ones (their children are not searched) whose text
		// equals the given text, or null.
		for (FIXGRIDTreeItem node : nodes)
			if (text.equals(node.getText()))
				return node;
		return null;
	}

	@Test
	void hubStartsEachToolScreenOnce()
	{
		CCSjrxml hub = new CCSjrxml();
		assertTrue(hub.getContent() instanceof CCSjrxmlBackground);
		hub.onStartFormAction(null);
		assertTrue(hub.getContent() instanceof CCSjrxmlToolSet);
		Object toolSet = hub.getContent();
		hub.onStartDataAction(null);
		assertTrue(hub.getContent() instanceof CCDynDataDefinitionToolset);
		hub.onStartExportAction(null);
		assertTrue(hub.getContent() instanceof CCSjrxmlExport);
		hub.onStartImportAction(null);
		assertTrue(hub.getContent() instanceof CCSjrxmlImport);
		hub.onStartPropertiesAction(null);
		assertTrue(hub.getContent() instanceof DataPropertyFileList);
		hub.onStartFileScannerAction(null);
		assertTrue(hub.getContent() instanceof CCSjrxmlFileScanner);
		hub.onStartLogViewerAction(null);
		assertTrue(hub.getContent() instanceof CCSjrxmlLogViewerUI);
		// Starting the form tool again must show the very instance created first, not a new one.
		hub.onStartFormAction(null);
		assertSame(toolSet, hub.getContent());
	}

	@Test
	void toolSetImportsDemoFormsEditsSavesSearchesAndRemoves()
	{
		CCSjrxmlToolSet ts = new CCSjrxmlToolSet();
		ts.prepare(null, null);
		// Importing the demo forms first asks a question, and the next line answers yes.
		ts.onImportDemoFormsAction(null);
		answerYes();
		FIXGRIDTreeItem category = findNode(ts.getTree().getRootNode().getChildNodes(), "ccdemos");
		FIXGRIDTreeItem form = findNode(category.getChildNodes(), "ccdemo_person");
		assertNotNull(form);

		assertEquals("Miller", ((DynDataMap) SjrxmlLogicToolset.createPreviewDataObjectForEditor(new DynDataReaderContext(), "ccdemo_person")).get("name"));
		// Opening the row loads the form into an editor; the demo form's stored name is Person.
		form.onRowExecute();
		assertNotNull(ts.getEditorUI());
		assertEquals("Person", ts.getCurrentFormName());
		ts.setCurrentFormName("Person renamed");
		ts.onSaveAction(null);
		assertEquals("Person renamed", SjrxmlPersistence.instance().readDataFormForEditor("ccdemo_person").getName());
		// a version from the row's history menu is opened after a question
		form.onRowPopupMenuLoad(null);
		((MENUITEMNode) ts.getMenuHistoryContent().getContentNodes().get(0)).onAction(null);
		// The question is answered no; the test only requires that a question appears.
		lastQuestion().onNo();

		ts.setSearchText("nothing-like-this");
		ts.onSearchTextAction(null);
		// A search text that matches nothing removes the category node; a null search text then
		// brings the full tree back.
		assertNull(findNode(ts.getTree().getRootNode().getChildNodes(), "ccdemos"));
		ts.setSearchText(null);
		ts.onSearchTextAction(null);

		form.onRowPopupMenuItem(new BaseActionEventPopupMenuItem(new UIPanel(), null, "NEWFORM"));
		CCSjrxmlToolSetFormUI formUI = (CCSjrxmlToolSetFormUI) ts.getPopupContents().get(0);
		DataFormDefinition dfd = formUI.getFormDefinition();
		formUI.onDataDefinitionAction(new BaseActionEventValueHelp(new UIPanel(), null));
		List<IdTextSelection> helps = IdTextSelection.getOpenInstances();
		// Selects in the newest value-help popup, which sets the form's data definition id; that
		// id is then replaced by a new one, newddd.
		helps.get(helps.size() - 1).onSelect("ccdemo_person");
		assertEquals("ccdemo_person", dfd.getDddId());
		dfd.setId("newform");
		dfd.setName("New");
		dfd.setDddId("newddd");
		formUI.onOKAction(null);
		assertTrue(ts.getPopupContents().isEmpty());
		// OK must store both the new form and a data definition under newddd.
		assertNotNull(SjrxmlPersistence.instance().readDataFormForEditor("newform").getXml());
		assertNotNull(SjrxmlPersistence.instance().readDataDynData("newddd"));
		form.onRowPopupMenuItem(new BaseActionEventPopupMenuItem(new UIPanel(), null, "NEWFORM"));
		((ModalPopup) ts.getPopup(ts.getPopupContents().get(0))).onClose();
		// Closing the modal popup without OK must also empty the popup list.
		assertTrue(ts.getPopupContents().isEmpty());

		// Looks the nodes up again from the tree's current root instead of reusing the earlier
		// references.
		category = findNode(ts.getTree().getRootNode().getChildNodes(), "ccdemos");
		form = findNode(category.getChildNodes(), "ccdemo_person");
		form.onRowPopupMenuItem(new BaseActionEventPopupMenuItem(new UIPanel(), null, "REMOVEFORM"));
		answerYes();
		// After the confirmed removal, reading the form returns null.
		assertNull(SjrxmlPersistence.instance().readDataFormForEditor("ccdemo_person"));
	}

	@Test
	void exportsToDirectoryAndZipAndImportsAskingBeforeOverwrite(@TempDir Path dir) throws Exception
	{
		DataFormDefinition dfd = new DataFormDefinition();
		dfd.setId("exp1");
		dfd.setName("Exported");
		dfd.setDescription("Exported form");
		dfd.setCategoryId("exp");
		dfd.setXml("<outputlayout/>");
		SjrxmlPersistence.instance().saveDataForm(dfd);

		CCSjrxmlExport export = new CCSjrxmlExport();
		export.setExportDirectory(dir.toString());
		for (CCSjrxmlExport.ExportGridItem item : export.getExportGrid().getItems())
			if ("exp1".equals(item.getId()))
				export.getExportGrid().selectItem(item);
		export.onExportAction(null);
		// Exporting to a directory writes the form as exp1_form.xml.
		assertTrue(Files.exists(dir.resolve("exp1_form.xml")));
		export.onDownloadAsZip(null);
		assertNotNull(export.getDownloadUrl());

		dfd.setName("Changed");
		SjrxmlPersistence.instance().saveDataForm(dfd);
		CCSjrxmlImport imp = new CCSjrxmlImport();
		imp.setDirectory(dir.toString());
		imp.onShowFilesAction(null);
		imp.onSelectAllAction(null);
		imp.onImportAction(null);
		// exp1 is already stored under another name, so the import asks before overwriting, and
		// answering yes restores the exported name.
		answerYes();
		assertEquals("Exported", SjrxmlPersistence.instance().readDataFormForEditor("exp1").getName());
		assertEquals(SJRXMLLit.lit("msgImportFinished"), Statusbar.getLastMessage());
		// asked again, the user keeps the stored form
		dfd.setName("Kept");
		SjrxmlPersistence.instance().saveDataForm(dfd);
		imp.onShowFilesAction(null);
		imp.onSelectAllAction(null);
		imp.onImportAction(null);
		// This time the answer is no, and the stored name Kept stays.
		lastQuestion().onNo();
		assertEquals("Kept", SjrxmlPersistence.instance().readDataFormForEditor("exp1").getName());
	}

	@Test
	void fileScannerTurnsOrderFileIntoPdf(@TempDir Path dir) throws Exception
	{
		SjrxmlLogicToolset.importDemos();
		// An order file that names a stored form and gives its data as attributes; the file name
		// ends in .new.xml.
		Files.writeString(dir.resolve("order1.new.xml"),
				"<order formId=\"ccdemo_person\"><data name=\"Miller\" firstName=\"Anna\"/></order>");
		CCSjrxmlFileScanner scanner = new CCSjrxmlFileScanner();
		// The directory is given with a trailing separator.
		scanner.setDirectory(dir.toString() + File.separator);
		// One scan must write a PDF into the same directory.
		scanner.onOneScanAction(null);
		assertTrue(Files.list(dir).anyMatch(p -> p.toString().endsWith(".pdf")), "a PDF was written");
		scanner.onStartAction(null);
		// Starting and then stopping the scanner must leave the stop message in the status bar.
		scanner.onStopAction(null);
		assertEquals("Scanner was stopped.", Statusbar.getLastMessage());
	}
}
