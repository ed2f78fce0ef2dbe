/*
 * Lists exportable forms and data definitions in a selectable grid and exports the selection in
 * three ways. The constructor fills the grid from SjrxmlPersistence, first the forms of each
 * category, then the data definitions with their category, and sets a default export directory
 * under the temp file directory. onExportAction writes each selected item into m_exportDirectory.
 * onDownloadClientAction and onDownloadAsZip build the export content in memory, store it as a
 * temp file and hand its URL to the page through m_downloadUrl and m_downloadTrigger. Each
 * ExportGridItem uses its TYPE to pick the matching SjrxmlLogicExportImport call.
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

@CCGenClass(expressionBase = "#{d.CCSjrxmlExport}")
public class CCSjrxmlExport extends PageBeanComponent implements Serializable
{

    //-----------------------------------------------------------
    // Interface to be implemented by navigation listeners of this page
    // bean.
    //-----------------------------------------------------------
    public static interface IListener extends Serializable
    {

    }

    //-----------------------------------------------------------
    // Helper structures, typically as embded classes in order to lock
    // them
    // into hosting object
    //-----------------------------------------------------------
    public enum TYPE
    {
        FORM,

        DYNDATA,

        PROPERTIES
    }

    public class ExportGridItem extends FIXGRIDItem implements Serializable
    {

        /**
         * Form id or data definition id, depending on i_type; used as the key for the export
         * calls.
         */
        String i_id;

        /**
         * The category a form was read from, or the data definition's own category id.
         */
        String i_category;

        TYPE   i_type;

        public ExportGridItem(String id, TYPE type, String category)
        {
            i_id = id;
            i_type = type;
            i_category = category;
        }

        public String getId()
        {
            return i_id;
        }

        public String getType()
        {
            return i_type.toString();
        }

        public String getCategory()
        {
            return i_category;
        }

        public void onRowSelect()
        {

        }

        public void onRowExecute()
        {

        }

        /**
         * Writes into the enclosing bean's current m_exportDirectory, so a directory changed
         * through setExportDirectory applies to later exports; a success message is posted for
         * each item.
         */
        public void export()
        {
            if (i_type == TYPE.FORM)
            {
                SjrxmlLogicExportImport.exportForm(m_exportDirectory, i_id);
                Statusbar.outputSuccess(SJRXMLLit.lit("msgExportForm", i_id));
            }
            else if (i_type == TYPE.DYNDATA)
            {
                SjrxmlLogicExportImport.exportDynDataDefinition(m_exportDirectory, i_id);
                Statusbar.outputSuccess(SJRXMLLit.lit("msgExportDataDefinition", i_id));
            }
        }

        /**
         * Returns null for any type other than FORM or DYNDATA.
         */
        public SjrxmlLogicExportImport.ExportData createExportData()
        {
            SjrxmlLogicExportImport.ExportData exportData = null;
            if (i_type == TYPE.FORM)
            {
                exportData = SjrxmlLogicExportImport.createFormExportData(i_id);
            }
            else if (i_type == TYPE.DYNDATA)
            {
                exportData = SjrxmlLogicExportImport.createDynDataDefinitionExportData(i_id);
            }
            return exportData;
        }

        public void onDownloadClientAction(ActionEvent event)
        {
            SjrxmlLogicExportImport.ExportData exportData = createExportData();
            // The content is encoded as UTF-8 bytes and stored as a temporary octet-stream file
            // under the export's own file name.
            byte[] bytes = exportData.getContent().getBytes(ValueManager.CHARSET_UTF8);
            m_downloadUrl = TempFileManager.saveTempFile(exportData.getFileName(), "application/octet-stream", bytes);
            // Firing the trigger after m_downloadUrl is set lets the page pick up the new URL for
            // the client download.
            m_downloadTrigger.trigger();

        }
    }

    //-----------------------------------------------------------
    // Instances
    //-----------------------------------------------------------
    private IListener                 m_listener;

    /**
     * Absolute temp file directory plus /exportimport, passed through encodeIntoValidFileName; the
     * page may replace it through setExportDirectory.
     */
    String                            m_exportDirectory;

    //-----------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------
    public CCSjrxmlExport()
    {
        // The grid is filled once, here, so it lists the forms and definitions present when this
        // bean is created; new ones appear only in a new instance.
        addForms();
        addDynData();
        m_exportDirectory = FileManager.getTempFileDirectory().getAbsolutePath() + "/exportimport";
        m_exportDirectory = ValueManager.encodeIntoValidFileName(m_exportDirectory, true);
    }

    //-----------------------------------------------------------
    // Init methods
    //-----------------------------------------------------------

    @Override
    public String getRootExpressionUsedInPage()
    {
        return "#{d.CCSjrxmlExport}";
    }

    //-----------------------------------------------------------
    // Prepare for operation
    //-----------------------------------------------------------
    public void prepare(IListener listener)
    {
        m_listener = listener;

    }

    //-----------------------------------------------------------
    // Properties of the object (getters/setters and related methods)
    //-----------------------------------------------------------
    FIXGRIDListBinding<ExportGridItem> m_exportGrid = new FIXGRIDListBinding();

    public FIXGRIDListBinding<ExportGridItem> getExportGrid()
    {
        return m_exportGrid;
    }

    public String getExportDirectory()
    {
        return m_exportDirectory;
    }

    public void setExportDirectory(String value)
    {
        m_exportDirectory = value;
    }

    //-----------------------------------------------------------
    // Properties used to pass file download URL
    //-----------------------------------------------------------
    Trigger m_downloadTrigger = new Trigger();

    String  m_downloadUrl;

    public Trigger getDownloadTrigger()
    {
        return m_downloadTrigger;
    }

    public String getDownloadUrl()
    {
        return m_downloadUrl;
    }

    public void setDownloadUrl(String value)
    {
        m_downloadUrl = value;
    }

    //-----------------------------------------------------------
    // Action methods
    //-----------------------------------------------------------
    public void onExportAction(ActionEvent event)
    {
        try
        {
            // An empty selection is turned into an exception so it goes through the same logging
            // and error status path as a failed export.
            if (m_exportGrid.getSelectedItems().size() == 0)
                throw new Exception("No export item selected.");
            exportSelectedItems();
            // Reached only if every selected item exported without throwing; an earlier failure
            // skips the remaining items.
            Statusbar.outputSuccess(SJRXMLLit.lit("msgExportExecuted"));
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Problem during export to " + m_exportDirectory, t);
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
        }
    }

    public void onSelectClearAction(ActionEvent event)
    {
        m_exportGrid.deselectCurrentSelection();
    }

    public void onSelectAllAction(ActionEvent event)
    {
        // Clearing first makes the selection end up as exactly all items, whatever was selected
        // before.
        m_exportGrid.deselectCurrentSelection();
        for (ExportGridItem gi : m_exportGrid.getItems())
        {
            m_exportGrid.selectItem(gi);
        }
    }

    public void onDownloadAsZip(ActionEvent event)
    {
        // A subfolder with a fresh UUID for each call keeps concurrent downloads from writing into
        // each other's files.
        String tempDir = HttpSessionAccess.getServletTempDirectory() + "/ZIP_" + UniqueIdCreator.createUUID() + "/";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            if (m_exportGrid.getSelectedItems().size() == 0)
                throw new Exception("No export item selected.");
            FileManager.ensureDirectoryExists(tempDir);
            tempDir = ValueManager.encodeIntoValidFileName(tempDir, true);
            List<File> files = new ArrayList<File>();
            for (ExportGridItem gi : m_exportGrid.getSelectedItems())
            {
                SjrxmlLogicExportImport.ExportData exp = gi.createExportData();
                // Each selected item becomes one UTF-8 file in the temp folder, named by its
                // export file name; two items with the same file name share one path.
                FileManager.writeFile(tempDir + exp.getFileName(), exp.getContent().getBytes(ValueManager.CHARSET_UTF8),
                        true);
                files.add(new File(tempDir + exp.getFileName()));
            }
            // The collected files are zipped into the in-memory stream, whose bytes become the
            // temporary export.zip.
            new ZipUtil().zipFiles(files, bos);
            bos.close();
            m_downloadUrl = TempFileManager.saveTempFile("export.zip", "application/octet-stream", bos.toByteArray());
            m_downloadTrigger.trigger();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Problem during export to " + m_exportDirectory, t);
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
        }
        finally
        {
            try
            {
                bos.close();
            }
            catch (Throwable ignored)
            {
            }
            // Runs whether the zip succeeded or failed, so the per-call folder is removed in both
            // cases once the bytes are in memory.
            FileManager.deleteDirectory(tempDir);
        }

    }

    //-----------------------------------------------------------
    // Private methods
    //-----------------------------------------------------------
    private void exportSelectedItems()
    {
        // Stops at the first item whose export throws; that exception propagates to
        // onExportAction.
        for (ExportGridItem gi : m_exportGrid.getSelectedItems())
        {
            gi.export();
        }
    }

    private void addForms()
    {
        // For each category, every form id in it becomes a FORM row tagged with that category.
        List<String> categories = SjrxmlPersistence.instance().readCategories();
        for (String category : categories)
        {
            List<String> formIds = SjrxmlPersistence.instance().readFormsInCategory(category);
            for (String formId : formIds)
            {
                ExportGridItem gi = new ExportGridItem(formId, TYPE.FORM, category);
                m_exportGrid.getItems().add(gi);
            }
        }

    }

    private void addDynData()
    {
        List<String> dddIds = SjrxmlPersistence.instance().readDynDataIds();
        for (String dddId : dddIds)
        {
            // Each definition is read in full only to get its category id for the grid row.
            DataDynDataDefinition dddd = SjrxmlPersistence.instance().readDataDynData(dddId);
            ExportGridItem gi = new ExportGridItem(dddId, TYPE.DYNDATA, dddd.getCategoryId());
            m_exportGrid.getItems().add(gi);
        }

    }
}
