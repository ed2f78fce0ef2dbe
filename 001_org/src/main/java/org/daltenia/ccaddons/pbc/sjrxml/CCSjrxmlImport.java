/*
 * Lets the user pick XML files from a server directory and import them one by one as forms or
 * dynamic data definitions. Files come either from a temp directory set in the constructor or
 * through the registered upload content, which writes uploaded files into a new directory for each
 * upload pass. onUploadAction then points m_directory at that directory and refills the grid
 * through onShowFilesAction. onImportAction starts importNext, which takes the grid's selected
 * item, deselects it, imports it and calls itself until nothing is left selected. When a form
 * already exists, the loop pauses on a yes/no popup and continues from the popup's callbacks.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.File;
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

@CCGenClass(expressionBase = "#{d.CCSjrxmlImport}")

public class CCSjrxmlImport

extends PageBeanComponent 

    implements Serializable {


    
    /**
     * Grid row for one XML file. The file suffix decides how the file is checked and imported:
     * "_form.xml" as a form, "_data.xml" as a dynamic data definition.
     */
    public class GridItem extends FIXGRIDItem implements Serializable {
        File i_file;
        
        public GridItem(File file) {
            i_file = file;
        }
        
        public String getFileName() {
            return i_file.getName();
        }
        
        public void onRowSelect() {
        }
        public void onRowExecute() {
        }
        
        /**
         * Returns the existing form for a "_form.xml" file, so importNext can ask before
         * overwriting it. "_data.xml" files yield null and are imported without asking. Any other
         * suffix reports an error and also returns null.
         */
        public Object checkIfDataAlreadyExists() {
            String xml = FileManager.readUTF8File(i_file.getAbsolutePath(), true);
            if (i_file.getName().endsWith("_form.xml")) {
                return SjrxmlLogicExportImport.readExistingForm(xml);
            }
            else if (i_file.getName().endsWith("_data.xml")) {
                
                return null;
            } else {
                Statusbar.outputError(SJRXMLLit.lit("msgNoImportDataDefinition", i_file.getName()));
                return null;
            }
        }
        
        /**
         * Reads the file as UTF-8 and imports it by suffix. Success, or an unsupported-extension
         * error, is reported in the status bar.
         */
        public void importData() {
            String xml = FileManager.readUTF8File(i_file.getAbsolutePath(), true);
            if (i_file.getName().endsWith("_form.xml")) {
                SjrxmlLogicExportImport.importForm(xml);
                Statusbar.outputSuccess(SJRXMLLit.lit("msgImportForm", i_file.getName()));
            }
            else if (i_file.getName().endsWith("_data.xml")) {
                SjrxmlLogicExportImport.importDynDataDefinition(xml);
                Statusbar.outputSuccess(SJRXMLLit.lit("msgImportDataDefinition", i_file.getName()));
            } else {
                Statusbar.outputError(SJRXMLLit.lit("msgNoImportExtension", i_file.getName()));
            }
        }
    }
    
    /**
     * Upload receiver registered in the constructor. The upload mechanism calls beginPassing, then
     * passClientFile for each file, then endPassing.
     */
    public class MyUploadContent extends DefaultUploadContent {

        /**
         * Each upload pass gets a new directory, so files from earlier passes are not mixed into
         * the listing shown after the upload.
         */
        public void beginPassing() {
            createUploadDirectory();
        }

        public void passClientFile(
            String fileName, 
            byte[] content) {
            // only the plain file name is used, so that the file stays inside the upload directory
            String serverFileName = CCSjrxmlImport.this.m_uploadDirectoryName+new File(fileName).getName();
            FileManager.writeFile(serverFileName, content, true);
        }

        public void endPassing() {
            
        }
        
    }
	
	//<editor-fold defaultstate="collapsed" desc="fields">
	private IListener m_listener;

	/**
	 * Registered with UploadContentMgr in the constructor; its URL is exposed through
	 * getZipUploadURL.
	 */
	MyUploadContent m_uploadContent = new MyUploadContent();
	
	/**
	 * Directory listed by onShowFilesAction. It starts as the temp export/import directory and is
	 * switched to the upload directory after an upload.
	 */
	String m_directory;
	
	FIXGRIDListBinding<GridItem> m_grid = new FIXGRIDListBinding<GridItem>();
	
	/**
	 * Set by createUploadDirectory with a trailing slash, which passClientFile relies on when it
	 * appends file names.
	 */
	String m_uploadDirectoryName;
	
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="constants">
	static final int TAB_DIRECTORY = 0;
	/**
	 * Tab indexes kept in m_tabValue; after an upload the view returns to TAB_DIRECTORY so the
	 * uploaded files are shown.
	 */
	static final int TAB_UPLOAD = 1;
	//</editor-fold>
	
	int m_tabValue = TAB_DIRECTORY;
	
	//<editor-fold defaultstate="collapsed" desc="constructor">
	public CCSjrxmlImport() {
	    UploadContentMgr.add(m_uploadContent);
	    // The default source is the "exportimport" folder below the temp file directory, encoded
	    // into a valid file name.
	    m_directory = FileManager.getTempFileDirectory().getAbsolutePath()+"/exportimport";
	    m_directory = ValueManager.encodeIntoValidFileName(m_directory, true);
	}
	//</editor-fold>
	
	public String getRootExpressionUsedInPage() {
	    return "#{d.CCSjrxmlImport}";
	}
	
	//<editor-fold defaultstate="collapsed" desc="prepare">
	public void prepare(IListener listener) {
		m_listener = listener;
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="onUploadAction">
	public void onUploadAction(ActionEvent event) {
	    // Switches to the files of the latest upload pass and shows them on the directory tab.
	    m_directory = m_uploadDirectoryName;
	    m_tabValue = TAB_DIRECTORY;
	    onShowFilesAction(null);
	}
	//</editor-fold>
	
	public String getZipUploadURL() {
	    return m_uploadContent.getURL();
	}
	
    //<editor-fold defaultstate="collapsed" desc="onImportAction">
    public void onImportAction(ActionEvent event) {
        try {
            // An empty selection is reported through the catch block, as an error with a stack
            // trace, instead of starting the loop.
            if (m_grid.getSelectedItems().size() == 0) {
                throw new Exception("No item for import selected.");
            }
            
            importNext();
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem during import from "+m_directory, t);
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="importNext">
    private void importNext() {
        
        // The loop ends when no selected item is left. Each branch below deselects the item before
        // recursing, which makes the selection shrink and the recursion stop.
        GridItem item = (GridItem)m_grid.getSelectedItem();
        
        if (item == null) {
            Statusbar.outputSuccess(SJRXMLLit.lit("msgImportFinished"));
            return;
        }
        
        Object o = item.checkIfDataAlreadyExists();
        if (o != null) {
            // Only a DataFormDefinition opens the confirmation popup. The loop then continues from
            // reactOnYes or reactOnNo, not from this call.
            if (o instanceof DataFormDefinition) {
                DataFormDefinition dfd = (DataFormDefinition)o;
                YESNOPopup.createInstance("", SJRXMLLit.lit("ynmsgImportFormAlreadyExists", dfd.getDescription()), new YESNOPopup.IYesNoListener() {
                    public void reactOnYes() {
                        m_grid.deselectItem(item);
                        item.importData();
                        importNext();
                    }
                    // Skipping the import still deselects the item, so the next call moves on to
                    // another one.
                    public void reactOnNo() {
                        m_grid.deselectItem(item);
                        importNext();
                    }
                });
            }
        } else {
            m_grid.deselectItem(item);
            item.importData();
            importNext();
        }
    }
    //</editor-fold>
    
	//<editor-fold defaultstate="collapsed" desc="onShowFilesAction">
	public void onShowFilesAction(ActionEvent event) {
	    
	    // Rebuilds the list from scratch so that rows from a previously shown directory disappear.
	    m_grid.getItems().clear();
	    
	    // Each returned name becomes one GridItem, with the name used as the file path.
	    List<String> fileNames = FileManager.getFilesOfDirectoryByPattern(m_directory, ".xml");
	    for (String fileName : fileNames) {
	        GridItem gi = new GridItem(new File(fileName));
	        m_grid.getItems().add(gi);
	    }
	}
	//</editor-fold>
	
    //<editor-fold defaultstate="collapsed" desc="directory">
    public String getDirectory() {
        return m_directory;
    }
    public void setDirectory(String value) {
        m_directory = value;
    }
    //</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="grid">
	public FIXGRIDListBinding<GridItem> getGrid() {
		return m_grid;
	}
	//</editor-fold>
	
    //<editor-fold defaultstate="collapsed" desc="getTabValue">
    public int getTabValue() {
        return m_tabValue;
    }
    public void setTabValue(int tabValue) {
        m_tabValue = tabValue;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="onSelectClearAction">
    public void onSelectClearAction(ActionEvent event) {
        m_grid.deselectCurrentSelection();
    }
    //</editor-fold>
	
    //<editor-fold defaultstate="collapsed" desc="onSelectAllAction">
    public void onSelectAllAction(ActionEvent event) {
        // Starts from an empty selection, then selects every row currently in the grid.
        m_grid.deselectCurrentSelection();
        for (GridItem gi : m_grid.getItems()) {
            m_grid.selectItem(gi);
        }
    }
    //</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="listener interface">
	public static interface IListener extends Serializable {
        
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="createUploadDirectory">
    private void createUploadDirectory() {
        // A UUID segment under the servlet temp directory keeps each upload pass in its own
        // folder. The trailing slash lets passClientFile append plain file names.
        m_uploadDirectoryName = HttpSessionAccess.getServletTempDirectory() + "/upload/sjrxml/" + UniqueIdCreator.createUUID() + "/";
        m_uploadDirectoryName = ValueManager.encodeIntoValidFileName(m_uploadDirectoryName, true);
        // The directory is created here, in beginPassing, before passClientFile writes any file
        // into it.
        FileManager.ensureDirectoryExists(m_uploadDirectoryName);
    }
    //</editor-fold>
    
}
