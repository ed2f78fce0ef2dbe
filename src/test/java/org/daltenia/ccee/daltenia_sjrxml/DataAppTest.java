/*
 * Runs the data app through its dispatcher the way the UI framework would, on the tables for form
 * definitions, data definitions and property files. Each test works in its own tenant, and the
 * dialog session is cleared after each test. A shared helper drives every list and detail screen
 * by bean name and reflective property access. Further tests print an entity through a chosen
 * form, read literals from the bundle, and check the preview mode that gives screens sample beans.
 */
package org.daltenia.ccee.daltenia_sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.i18n.I18N_daltenia_sjrxml;
import org.daltenia.ccee.daltenia_sjrxml.view.Dispatcher;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionBeanGrid;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionDetail;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionListOneCell;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileDetail;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileList;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.PDFCreationDialogUI;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.WelcomeDaltenia_sjrxml;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.WorkplaceDaltenia_sjrxml;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.dofw.util.DOFWDatabaseAdmin;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContextDummy;
import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.actions.ViewActionDetailPlugin;
import org.daltenia.dataapp.view.app.datagridmgmt.CCDataGridView2DOFWWrapperWithViewMapping;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.util.valuemgmt.PojoManager;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The data app as the UI framework runs it: the dispatcher, its screens by name, lists and details of the
 * three tables, literals and preview data.
 */
public class DataAppTest
{
	/** A tenant of its own: the lists start empty whatever other tests stored. */
	@BeforeEach
	void startSession()
	{
		DefaultTenantAccess.associateTenantWithCurrentThread("dataapp");
	}

	@AfterEach
	void endSession()
	{
		// The dispatcher registers itself in the dialog session, as getDialogSessionInstance shows
		// below; clearing it keeps one test's screens out of the next.
		HttpSessionAccess.clearCurrentDialogSession();
		DefaultTenantAccess.clearTenantWithCurrentThread();
	}

	@Test
	void dispatcherCreatesTablesAndGivesScreensByName() throws Exception
	{
		// The property file table is dropped first: constructing the dispatcher must create it
		// again, so the query after it finds an empty table instead of failing.
		DOFWDatabaseAdmin.instance().dropTable(DODataPropertyFile.class);
		Dispatcher d = new Dispatcher();
		assertSame(d, Dispatcher.getDialogSessionInstance());
		assertEquals(0, DOFWSql.query(DODataPropertyFile.class).size());

		// Screens are looked up by bean name and cast to the class expected for that name.
		WelcomeDaltenia_sjrxml welcome = (WelcomeDaltenia_sjrxml)d.getBean("WelcomeDaltenia_sjrxml");
		assertEquals("Forms and data definitions", welcome.getWelcomeHeadline());
		assertTrue(d.getBean("WorkplaceDaltenia_sjrxml") instanceof WorkplaceDaltenia_sjrxml);
		// the name's annotation sits on the abstract generated base
		assertTrue(d.getBean("DataFormDefinitionDetail") instanceof DataFormDefinitionDetail);
		// Asking twice for the same name gives the same instance, so screens are kept per
		// dispatcher rather than created on each lookup.
		assertSame(d.getBean("DataFormDefinitionList"), d.getBean("DataFormDefinitionList"));
	}

	@Test
	void formDefinitionsAreListedCreatedEditedAndDeleted() throws Exception
	{
		// For forms, categoryId comes first because a refused save reports categoryId before name.
		editOneOfList("DataFormDefinition", "categoryId", "name");

		Dispatcher d = new Dispatcher();
		// The one-cell list starts empty even though the helper has just run, because the helper
		// deletes what it created.
		DataFormDefinitionListOneCell oneCell = (DataFormDefinitionListOneCell)d.getBean("DataFormDefinitionListOneCell");
		assertEquals(0, oneCell.getGridWithEditor().getItems().size());
		DataFormDefinitionBeanGrid beanGrid = (DataFormDefinitionBeanGrid)d.getBean("DataFormDefinitionBeanGrid");
		// The bean grid is prepared in edit mode over a dummy data context whose home object is a
		// plain Object; New adds one item, and the detail's controller edits that same instance.
		beanGrid.prepare(ENUMEditMode.EDIT, new DCDataContextDummy(new Object()), DODataFormDefinition.class, "forms", null);
		beanGrid.onNewAction(null);
		assertEquals(1, beanGrid.getItems().size());
		assertSame(beanGrid.getItems().get(0), ((DataFormDefinitionDetail)beanGrid.getDetail()).getController().getBean());
		// Remove takes the item out of the grid's list again, leaving it empty.
		beanGrid.onRemoveAction(beanGrid.getItems().get(0));
		assertEquals(0, beanGrid.getItems().size());
	}

	@Test
	void dataDefinitionsAndPropertyFilesAreListedCreatedEditedAndDeleted() throws Exception
	{
		// Data definitions and property files each need only a name to be saved.
		editOneOfList("DataDynDataDefinition", "name");
		editOneOfList("DataPropertyFile", "name");
	}

	/**
	 * New one in the list's editor: saved only with its mandatory values; then listed, opened, changed and
	 * deleted.
	 */
	@SuppressWarnings("unchecked")
	void editOneOfList(String entity, String... mandatory) throws Exception
	{
		Dispatcher d = new Dispatcher();
		// Each list screen is found under the entity name plus List, and its grid is read through
		// the property gridWithEditor, so one helper serves all three entities without their
		// concrete types.
		BeanDataGridWithEditor<Object> grid = (BeanDataGridWithEditor<Object>)PojoManager.getPropertyValue(d.getBean(entity + "List"), "gridWithEditor");
		assertEquals(0, grid.getItems().size());
		grid.onNewAction(null);
		EditorBeanInstanceFrameOutestEditor<Object> detail = grid.getDetail();
		// The detail class is matched by simple name, for example DataPropertyFile gives
		// DataPropertyFileDetail.
		assertTrue(detail.getClass().getSimpleName().equals(entity + "Detail"));
		Object bean = detail.getController().getBean();
		// Only the id is set, so the first save must be refused, and the message names the first
		// mandatory property, for example categoryId: a value is required for forms.
		PojoManager.setPropertyValue(bean, "id", "one");
		detail.onSaveAction(null);
		assertEquals(mandatory[0] + ": a value is required", Statusbar.getLastMessage());
		// Each mandatory property gets the value first; the second save then succeeds and the list
		// holds exactly one item.
		for (String property : mandatory)
			PojoManager.setPropertyValue(bean, property, "first");
		detail.onSaveAction(null);
		assertEquals(1, grid.getItems().size());

		// Opening the saved row gives a detail in EDIT mode rather than NEW, so the next save
		// changes that row instead of adding one.
		grid.onRowExecute(grid.getItems().get(0));
		detail = grid.getDetail();
		assertEquals(ENUMEditMode.EDIT, detail.getController().getEditMode());
		PojoManager.setPropertyValue(detail.getController().getBean(), "name", "second");
		detail.onSaveAction(null);
		assertEquals("second", PojoManager.getPropertyValue(grid.getItems().get(0), "name"));
		// The new name must show both in the grid's items and in the view items of the grid's view
		// wrapper.
		assertEquals("second", PojoManager.getPropertyValue(((CCDataGridView2DOFWWrapperWithViewMapping<?, ?>)grid.getDataGridViewWrapper()).getViewItems().get(0), "name"));
		// Delete from the detail removes the one row, leaving the list empty as at the start.
		detail.onDeleteAction(null);
		assertEquals(0, grid.getItems().size());
	}

	@Test
	void entityIsPrintedAsPdfFromItsDetail() throws Exception
	{
		Dispatcher d = new Dispatcher();
		// A data definition whose class is the property file entity, with a name attribute, is
		// stored together with a form that prints that name.
		DODataDynDataDefinition ddd = new DODataDynDataDefinition();
		ddd.setId("pf");
		ddd.setName("Property file");
		ddd.setXml("<dynDataDefinition id=\"TOP\" isList=\"false\" className=\"" + DODataPropertyFile.class.getName()
				+ "\"><attribute className=\"java.lang.String\" name=\"name\"/></dynDataDefinition>");
		DODataFormDefinition form = new DODataFormDefinition();
		form.setId("pf");
		form.setName("Property file");
		form.setCategoryId("test");
		form.setDddId("pf");
		form.setXml("<outputlayout name=\"pf\" width=\"595\" height=\"842\" refclass=\"java.util.Map\"><body><band height=\"30\">"
				+ "<text x=\"0\" y=\"0\" width=\"200\" height=\"20\" text=\"#{name}\"/></band></body></outputlayout>");
		DODataFormDefinition second = new DODataFormDefinition();
		// The second form takes over the first one's properties, so only its id and its text
		// differ; the printed text then shows which form was used.
		PojoManager.transferPojoIntoPojo(form, second, false);
		second.setId("pf2");
		second.setXml(form.getXml().replace("#{name}", "Second #{name}"));
		DOFWSql.insertObject(ddd);
		DOFWSql.insertObject(form);
		DOFWSql.insertObject(second);
		// The rows are inserted directly, so the finally block deletes them again, keeping later
		// lists in this tenant empty.
		try
		{
			BeanDataGridWithEditor<DODataPropertyFile> grid = ((DataPropertyFileList)d.getBean("DataPropertyFileList")).getGridWithEditor();
			// The new property file is never saved; the print works on the bean as edited, with
			// the name Printed.
			grid.onNewAction(null);
			DataPropertyFileDetail detail = (DataPropertyFileDetail)grid.getDetail();
			detail.getController().getBean().setName("Printed");
			// The detail's first view action is the print action.
			ViewActionDetailPlugin action = detail.getViewActions().get(0);
			assertEquals("Print as PDF", action.getText());
			detail.executeViewAction(action.getId());

			// Executing the action opens the PDF dialog as the detail's first popup.
			PDFCreationDialogUI dialog = (PDFCreationDialogUI)detail.getPopupContents().get(0);
			// two forms fit the entity: the user chooses the second
			assertEquals(2, dialog.getFormGrid().getItems().size());
			// Show PDF stays unavailable until a form row is selected.
			assertFalse(dialog.getAvailableShowPDF());
			dialog.getFormGrid().onRowSelect(dialog.getFormGrid().getItems().stream().filter(f -> f.getId().equals("pf2")).findFirst().get());
			assertTrue(dialog.getAvailableShowPDF());
			// The PDF is fetched from the URL the dialog exposes and its text extracted with
			// PDFBox; the second form turns #{name} into Second Printed.
			dialog.onShowPDFAction(null);
			try (InputStream is = new URL(dialog.getPdfURL()).openStream(); PDDocument pdf = PDDocument.load(is))
			{
				assertTrue(new PDFTextStripper().getText(pdf).contains("Second Printed"));
			}
			// Cancel closes the dialog and removes it from the detail's popups.
			dialog.onCancelAction(null);
			assertEquals(0, detail.getPopupContents().size());
		}
		finally
		{
			DOFWSql.deleteObject(form);
			DOFWSql.deleteObject(second);
			DOFWSql.deleteObject(ddd);
		}
	}

	@Test
	void literalsComeFromTheBundle()
	{
		// A known key returns its text, while an unknown key comes back unchanged instead of
		// failing.
		assertEquals("Form definition", I18N_daltenia_sjrxml.txt("dataFormDefinition"));
		assertEquals("unknownKey", I18N_daltenia_sjrxml.txt("unknownKey"));
	}

	@Test
	void previewConfiguratorsGiveTheirBeansData() throws Exception
	{
		// In preview mode the detail starts in NEW mode, its data context's home object is the
		// edited bean, and the bean grid's list controller reads an empty list.
		HttpSessionAccess.initLayoutEditorPreview(true);
		Dispatcher d = new Dispatcher();
		DataFormDefinitionDetail detail = (DataFormDefinitionDetail)d.getBean("DataFormDefinitionDetail");
		assertEquals(ENUMEditMode.NEW, detail.getController().getEditMode());
		assertSame(detail.getDataContext().getHomeObject(), detail.getController().getBean());
		DataFormDefinitionBeanGrid beanGrid = (DataFormDefinitionBeanGrid)d.getBean("DataFormDefinitionBeanGrid");
		assertEquals(List.of(), beanGrid.getListController().readBeans());
	}
}
