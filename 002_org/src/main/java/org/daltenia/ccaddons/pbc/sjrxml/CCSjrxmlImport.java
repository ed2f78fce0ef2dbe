/*
 * Imports form and dynamic-data definitions from XML files, taken either from a server directory
 * or from a per-upload temporary directory. The file kind is chosen by its name suffix, _form.xml
 * or _data.xml. MyUploadContent writes uploaded files into a fresh UUID directory, rejecting names
 * that resolve outside it. onUploadAction then points m_directory there and relists the grid.
 * Importing walks the selection one item at a time through importNext. When a form already exists,
 * a yes/no popup's callbacks continue the chain, so one import can span several requests.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicExportImport;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.bufferedcontent.DefaultUploadContent;
import org.daltenia.jsfserver.bufferedcontent.UploadContentMgr;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.elements.impl.FIXGRIDItem;
import org.daltenia.jsfserver.elements.impl.FIXGRIDListBinding;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass(expressionBase="#{d.CCSjrxmlImport}")
public class CCSjrxmlImport extends PageBeanComponent implements Serializable{
	
	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------

	public interface IListener extends Serializable{
	}

	private IListener m_listener;
	
	
	//-------------------------------------------------------------------------
	// Fields
	//-------------------------------------------------------------------------
	MyUploadContent i_uploadContent = new MyUploadContent();
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
    public CCSjrxmlImport() {
		// Registering the upload content is what gives getZipUploadURL a URL. Uploaded files then
		// arrive through the MyUploadContent callbacks.
		UploadContentMgr.add(i_uploadContent);
	
		// Same default path as the export page, so files exported there show up in this listing.
		m_directory = FileManager.getTempFileDirectory().getAbsolutePath()+"/exportimport";
		m_directory = ValueManager.encodeIntoValidFileName(m_directory, true);
	}
	
	public String getRootExpressionUsedInPage(){
		return "#{d.CCSjrxmlImport}";
	}

	public void prepare(IListener listener){
		m_listener = listener;
	}

	//-------------------------------------------------------------------------
	// Logic
	//-------------------------------------------------------------------------
	
	public class GridItem extends FIXGRIDItem implements Serializable{
		
		File i_file;
		
		public GridItem(File file){
			i_file = file;			
		}
		public String getFileName(){
			return i_file.getName();
		}
		
		public void onRowSelect() {
			
		}
		public void onRowExecute() {
			
		}
		
		/**
		 * Reads the file and checks for existing data only for forms. _data.xml files return null
		 * and so import without a prompt. Other names show an error and also return null, so
		 * importNext then calls importData, which shows msgNoImportExtension.
		 */
		public Object checkIfDataAlreadyExists() {
			String xml = FileManager.readUTF8File(i_file.getAbsolutePath(), true);
			if (i_file.getName().endsWith("_form.xml")){
				return SjrxmlLogicExportImport.readExistingForm(xml);
			} else if  (i_file.getName().endsWith("_data.xml")){
				return null;
			} else {
				Statusbar.outputError(SJRXMLLit.lit("msgNoImportDataDefinition", i_file.getName()));
				return null;
			}
		}
		/**
		 * Re-reads the file and dispatches on the same suffixes as checkIfDataAlreadyExists.
		 */
		public void importData() {
			String xml = FileManager.readUTF8File(i_file.getAbsolutePath(), true);
			if (i_file.getName().endsWith("_form.xml")){
				SjrxmlLogicExportImport.importForm(xml);
				Statusbar.outputSuccess(SJRXMLLit.lit("msgImportForm", i_file.getName()));
			} else if  (i_file.getName().endsWith("_data.xml")){
				SjrxmlLogicExportImport.importDynDataDefinition(xml);
				Statusbar.outputSuccess(SJRXMLLit.lit("msgImportDataDefinition", i_file.getName()));
			} else {
				Statusbar.outputError(SJRXMLLit.lit("msgNoImportExtension", i_file.getName()));
			}
		}

	}
	
	/**
	 * Relies on beginPassing having set m_uploadDirectoryName. After switching to the directory
	 * tab, the grid lists the .xml files just uploaded.
	 */
	public void onUploadAction(ActionEvent event){
		m_directory = m_uploadDirectoryName;
		m_tabValue = TAB_DIRECTORY;
		onShowFilesAction(null);
	}
	
	public String getZipUploadURL(){
		return i_uploadContent.getURL();
	}
	
	public void onImportAction(ActionEvent event){
		try {
			// An empty selection is turned into an exception so that it is reported like any other
			// failure.
			if (m_grid.getSelectedItems().size() == 0){
				throw new Exception("No item for import selected.");
			}
			importNext();
		} catch (Throwable t){
			CLog.L.log(CLog.LL_ERR, "Problem during import from " + m_directory, t);
			Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
		}
	}

	/**
	 * Imports the selected items one after the other. An existing form is
	 * only overwritten after confirmation in a popup, which continues the
	 * import with the next item.
	 */
	private void importNext(){
		// Each path deselects the current item before recursing, so every step shrinks the
		// selection by one. Once nothing is left selected, the finish message is shown. For
		// example, three selected files with no existing forms lead to three imports and then the
		// message.
		GridItem item = m_grid.getSelectedItem();
		if (item == null){
			Statusbar.outputSuccess(SJRXMLLit.lit("msgImportFinished"));
		} else {
			Object o = item.checkIfDataAlreadyExists();
			if (o != null){
				if (o instanceof DataFormDefinition){
					DataFormDefinition dfd = (DataFormDefinition)o;
					// Creating the popup returns at once. The remaining items stay selected until
					// reactOnYes or reactOnNo deselects this item and calls importNext again.
					YESNOPopup.createInstance("", SJRXMLLit.lit("ynmsgImportFormAlreadyExists", dfd.getDescription()), new YESNOPopup.IYesNoListener() {
						public void reactOnYes() {
							m_grid.deselectItem(item);
							item.importData();
							importNext();
						}
						public void reactOnNo() {
							m_grid.deselectItem(item);
							importNext();
						}
					});
				}
			} else {
				// The item is deselected before importing. If importData throws, the exception
				// reaches onImportAction and the chain stops, with this item already deselected.
				m_grid.deselectItem(item);
				item.importData();
				importNext();
			}
		}
	}
	
	public void onShowFilesAction(ActionEvent event){
		// Clears old rows so that relisting after an upload or a directory change never keeps
		// stale files.
		m_grid.getItems().clear();
		List<String> fileNames = FileManager.getFilesOfDirectoryByPattern(m_directory, ".xml");
		for (String fileName: fileNames) {
			GridItem gi = new GridItem(new File(fileName));
			m_grid.getItems().add(gi);
		}
	}

	String m_directory;

	public String getDirectory() {
		return m_directory;
	}

	public void setDirectory(String value) {
		m_directory = value;
	}

	FIXGRIDListBinding<GridItem> m_grid = new FIXGRIDListBinding<CCSjrxmlImport.GridItem>();
	
	public FIXGRIDListBinding<GridItem> getGrid() {
		return m_grid;
	}
	
	/**
	 * Receives the upload callbacks: beginPassing once, then passClientFile for each file.
	 */
	public class MyUploadContent extends DefaultUploadContent{

		
		@Override
		public void beginPassing() {
			// A new UUID directory per upload pass keeps files from earlier uploads out of the
			// listing.
			createUploadDirectory();
		}

		@Override
		public void passClientFile(String fileName, byte[] content) {
			// Canonical paths resolve names such as "../x.xml" before the check, so the file must
			// land strictly below the upload directory.
			if (!isInsideDirectory(new File(m_uploadDirectoryName, fileName), m_uploadDirectoryName)){
				throw new IllegalArgumentException("Invalid upload file name: " + fileName);
			}
			// Plain concatenation, because the directory string was built ending in "/".
			String serverFileName = m_uploadDirectoryName + fileName;
			FileManager.writeFile(serverFileName, content, true);
		}

		@Override
		public void endPassing() {

		}

	}

	
	/**
	 * Tab indices bound to the page through getTabValue and setTabValue.
	 */
	static final int TAB_DIRECTORY = 0;

	static final int TAB_UPLOAD = 1;

	String m_uploadDirectoryName;
	
	/**
	 * Appending the separator keeps a sibling such as "/tmp/ab" from matching the base "/tmp/a".
	 * It also means the directory itself does not count as inside. An IOException while resolving
	 * a path counts as outside.
	 */
	private static boolean isInsideDirectory(File file, String directory){
		try {
			String base = new File(directory).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e){
			return false;
		}
	}

	private void createUploadDirectory(){
		// Builds the per-upload UUID path ending in "/", which passClientFile relies on when
		// appending file names.
		m_uploadDirectoryName = HttpSessionAccess.getServletTempDirectory() + "/upload/sjrxml/" + UniqueIdCreator.createUUID()+"/";
		m_uploadDirectoryName = ValueManager.encodeIntoValidFileName(m_uploadDirectoryName, true);
		FileManager.ensureDirectoryExists(m_uploadDirectoryName);
	}

	
	int m_tabValue = TAB_DIRECTORY;
	
	public int getTabValue() {
		return m_tabValue;
	}

	public void setTabValue(int tabValue) {
		m_tabValue = tabValue;
	}
	
	public void onSelectClearAction(ActionEvent event){
		m_grid.deselectCurrentSelection();
	}

	public void onSelectAllAction(ActionEvent event){
		// Clears the selection first, so the result is exactly the full list with no duplicates.
		m_grid.deselectCurrentSelection();
		for (GridItem gi: m_grid.getItems()){
			m_grid.selectItem(gi);
		}
	}
}
