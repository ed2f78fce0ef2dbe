/*
 * Lists every exportable item in one grid and exports the rows the user selects. The constructor
 * fills the grid from SjrxmlPersistence, first each form in each category and then each dynamic
 * data definition with its category. Each ExportGridItem picks the persistence call from its TYPE.
 * onExportAction writes the selected rows into m_exportDirectory. The two download paths build
 * content in memory, store it as a temporary file and put its URL into m_downloadUrl before firing
 * m_downloadTrigger, so the URL is always set before the trigger goes off.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicExportImport;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicExportImport.ExportData;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.elements.impl.FIXGRIDItem;
import org.daltenia.jsfserver.elements.impl.FIXGRIDListBinding;
import org.daltenia.jsfserver.elements.util.Trigger;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.tempfile.TempFileManager;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.ZipUtil;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass(expressionBase="#{d.CCSjrxmlExport}")
public class CCSjrxmlExport extends PageBeanComponent implements Serializable{
	
	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------

	public interface IListener extends Serializable{
	}

	private IListener m_listener;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
    public CCSjrxmlExport() {
		// Forms are added before data definitions, so the grid shows forms grouped by category,
		// followed by all definitions.
		addForms();

		addDynData();
		
		// init
		m_exportDirectory = FileManager.getTempFileDirectory().getAbsolutePath()+"/exportimport";
		// The joined path is passed through encodeIntoValidFileName once here. setExportDirectory
		// can replace it later, and export() and the error log messages both read this field.
		m_exportDirectory = ValueManager.encodeIntoValidFileName(m_exportDirectory, true);
		
	}
	
	/**
	 * Returns the same expression as the CCGenClass annotation on this class.
	 */
	public String getRootExpressionUsedInPage(){
		return "#{d.CCSjrxmlExport}";
	}

	/**
	 * IListener declares no methods, so nothing here calls back through the stored listener.
	 */
	public void prepare(IListener listener){
		m_listener = listener;
	}

	//-------------------------------------------------------------------------
	// Logic
	//-------------------------------------------------------------------------
	public static enum TYPE {FORM, DYNDATA, PROPERTIES};
	
	/**
	 * One grid row holding an id, a TYPE and a category. It is an inner class so that export() and
	 * the download action can reach the outer export directory, download URL and trigger.
	 */
	public class ExportGridItem extends FIXGRIDItem implements Serializable{
		String i_id;
		String i_category;
		TYPE i_type;
		
		public ExportGridItem(String id, TYPE type, String category){
			i_id = id;
			i_type = type;
			i_category = category;
		}
		public String getId() {
			return i_id;
		}
		public String getType() {
			return i_type.toString();
		}
		public String getCategory(){
			return i_category;
		}
		public void onRowSelect(){
			
		}
		public void onRowExecute(){
			
		}
		/**
		 * Writes into the outer m_exportDirectory and reports success per item. A row whose type
		 * is neither FORM nor DYNDATA matches neither branch, so it writes nothing and shows no
		 * message.
		 */
		public void export() {
			if (i_type == TYPE.FORM){
				SjrxmlLogicExportImport.exportForm(m_exportDirectory, i_id);
				Statusbar.outputSuccess(SJRXMLLit.lit("msgExportForm", i_id));
			} else if (i_type == TYPE.DYNDATA){
				SjrxmlLogicExportImport.exportDynDataDefinition(m_exportDirectory, i_id);
				Statusbar.outputSuccess(SJRXMLLit.lit("msgExportDataDefinition", i_id));
			}
		}
		/**
		 * Returns null for any type other than FORM or DYNDATA.
		 */
		public ExportData createExportData(){
			ExportData exportData = null;
			if (i_type == TYPE.FORM){
				exportData = SjrxmlLogicExportImport.createFormExportData(i_id);
			} else if (i_type == TYPE.DYNDATA){
				exportData = SjrxmlLogicExportImport.createDynDataDefinitionExportData(i_id);
			}
			return exportData;
		}
		/**
		 * Single-row download: the content is encoded as UTF-8 bytes and stored under the export
		 * data's own file name with a generic binary content type. The URL is assigned before the
		 * trigger fires.
		 */
		public void onDownloadClientAction(ActionEvent event){
			ExportData exportData = createExportData();
			byte[] bytes = exportData.getContent().getBytes(ValueManager.CHARSET_UTF8);
			m_downloadUrl = TempFileManager.saveTempFile(exportData.getFileName(), "application/octet-stream", bytes);
			m_downloadTrigger.trigger();
		}
	}
	
	
	/**
	 * Filled once in the constructor. Its selection drives both onExportAction and
	 * onDownloadAsZip.
	 */
	FIXGRIDListBinding<ExportGridItem> m_exportGrid = new FIXGRIDListBinding<>();

	public FIXGRIDListBinding<ExportGridItem> getExportGrid() {
		return m_exportGrid;
	}

	String m_exportDirectory;

	public String getExportDirectory() {
		return m_exportDirectory;
	}

	public void setExportDirectory(String value) {
		m_exportDirectory = value;
	}
	
	/**
	 * Fired only after m_downloadUrl has been assigned, so anything reacting to it reads the new
	 * URL.
	 */
	Trigger m_downloadTrigger = new Trigger ();

	public Trigger getDownloadTrigger() {
		return m_downloadTrigger;
	}
	
	String m_downloadUrl;

	public String getDownloadUrl() {
		return m_downloadUrl;
	}

	public void setDownloadUrl(String value) {
		m_downloadUrl = value;
	}

	public void onExportAction(ActionEvent event){
		try {
			// An empty selection is turned into an exception so that the catch block reports it on
			// the status bar like any other failure.
			if (m_exportGrid.getSelectedItems().size() == 0){
				throw new Exception("No export item selected.");
			}
			exportSelectedItems();
			// Reached only after every selected item was exported. If one item fails, the loop
			// stops there and the items written before it stay in the directory.
			Statusbar.outputSuccess(SJRXMLLit.lit("msgExportExecuted"));
		} catch (Throwable t){
			CLog.L.log(CLog.LL_ERR, "Problem during export to " + m_exportDirectory, t);
			Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
		}
	}

	public void onSelectClearAction(ActionEvent event){
		m_exportGrid.deselectCurrentSelection();
	}

	public void onSelectAllAction(ActionEvent event){
		// Clears the selection first, so the final selection is exactly the full item list with no
		// duplicates.
		m_exportGrid.deselectCurrentSelection();
		for (ExportGridItem gi: m_exportGrid.getItems()){
			m_exportGrid.selectItem(gi);
		}
	}

	/**
	 * Writes the selected items into a temporary directory, zips them and
	 * offers the zip file for download.
	 */
	public void onDownloadAsZip(ActionEvent event){
		// A fresh UUID subdirectory per call keeps parallel downloads apart. The finally block
		// deletes it again.
		String tempDir = HttpSessionAccess.getServletTempDirectory() + "/ZIP_" + UniqueIdCreator.createUUID() + "/";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (m_exportGrid.getSelectedItems().size() == 0){
				throw new Exception("No export item selected.");
			}
			FileManager.ensureDirectoryExists(tempDir);
			tempDir = ValueManager.encodeIntoValidFileName(tempDir, true);
			List<File> files = new ArrayList<>();
			for (ExportGridItem gi: m_exportGrid.getSelectedItems()){
				ExportData exp = gi.createExportData();
				// Each item is written under its export file name, and that same path is collected
				// for zipping.
				FileManager.writeFile(tempDir + exp.getFileName(), exp.getContent().getBytes(ValueManager.CHARSET_UTF8), true);
				files.add(new File(tempDir + exp.getFileName()));
			}
			new ZipUtil().zipFiles(files, bos);
			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
			// returns the zipped bytes.
			bos.close();
			// The archive is always offered as export.zip, whatever items it contains.
			m_downloadUrl = TempFileManager.saveTempFile("export.zip", "application/octet-stream", bos.toByteArray());
			m_downloadTrigger.trigger();
		} catch (Throwable t){
			CLog.L.log(CLog.LL_ERR, "Problem during export to " + m_exportDirectory, t);
			Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
		} finally {
			// Runs on success and on failure alike, so the temporary directory never outlives the
			// request.
			try {
				bos.close();
			} catch (Throwable t){
				// ignored
			}
			FileManager.deleteDirectory(tempDir);
		}
	}
	/**
	 * Exports in selection order. Any exception propagates to onExportAction, which logs it and
	 * reports it.
	 */
	private void exportSelectedItems(){
		for (ExportGridItem gi: m_exportGrid.getSelectedItems()){
			gi.export();
		}
	}

	/**
	 * Reads the categories, then the form ids of each category. A form therefore appears once per
	 * category that lists it.
	 */
	private void addForms(){
		List<String> categories = SjrxmlPersistence.instance().readCategories();
		for (String category: categories){
			List<String> formIds = SjrxmlPersistence.instance().readFormsInCategory(category);
			for (String formId: formIds){
				ExportGridItem gi = new ExportGridItem(formId, TYPE.FORM, category);
				m_exportGrid.getItems().add(gi);
			}
		}
	}
	/**
	 * Loads each full definition only to read its category id for the grid row.
	 */
	private void addDynData(){
		List<String> dddIds = SjrxmlPersistence.instance().readDynDataIds();
		for (String dddId: dddIds){
			DataDynDataDefinition dddd = SjrxmlPersistence.instance().readDataDynData(dddId);
			ExportGridItem gi = new ExportGridItem(dddId, TYPE.DYNDATA, dddd.getCategoryId());
			m_exportGrid.getItems().add(gi);
		}
	}
}
