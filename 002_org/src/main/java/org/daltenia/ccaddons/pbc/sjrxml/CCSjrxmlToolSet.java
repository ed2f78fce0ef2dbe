/*
 * Shows form categories and their forms as a tree, opens one form at a time in a CCSjrxmlEditor
 * and saves it back through the shared persistence instance. loadTree rebuilds the tree from
 * persistence, filtered by the search text. Executing a form row, or picking an entry from the
 * history menu, goes through editForm, which compares a hash stamp of the editor's XML plus form
 * name with the stamp taken at the last load or save. If they differ it asks before replacing the
 * editor. editFormExecute builds the new editor and records the current ids and stamp;
 * saveCurrentForm writes the XML and name back and renews the stamp. Tree popup menu commands
 * create, edit or remove form definitions in a modal popup or confirmation dialog and then reload
 * the tree.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.CCMasterDetail;
import org.daltenia.ccaddons.pbc.dyndata.preview.DynDataPreview;
import org.daltenia.ccaddons.pbc.dyndata.util.UtilDynDataView;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormVersionInfo;
import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogic;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicToolset;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.defaultscreens.OKPopup;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.elements.componentnodes.MENUITEMNode;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuItem;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuLoad;
import org.daltenia.jsfserver.elements.impl.DYNAMICCONTENTBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeItem;
import org.daltenia.jsfserver.elements.impl.ROWDYNAMICCONTENTBinding;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.jsfserver.resources.ResourceManager;
import org.daltenia.jsfserver.util.valuemgmt.IActionListenerDelegation;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.workplace.IWorkpageAwarePageBean;
import org.daltenia.workplace.IWorkpageDispatcher;

@CCGenClass (expressionBase="#{d.CCSjrxmlToolSet}")
public class CCSjrxmlToolSet extends PageBeanComponent implements Serializable, IWorkpageAwarePageBean {

    private IListener m_listener;
    
    // Notified by editFormExecute each time the editor is replaced.
    CCMasterDetail m_masterDetail = new CCMasterDetail();
    
    FIXGRIDTreeBinding<TreeNode>     m_tree              = new FIXGRIDTreeBinding<>();

    ISjrxmlPersistence m_persistence = SjrxmlPersistence.instance();
    
    // Hash stamp from createSaveStamp, taken when a form is loaded or saved; editForm compares it
    // with a fresh stamp to detect unsaved edits.
    String                  m_lastSaveStamp = "inittini";
    CCSjrxmlEditor          m_editorUI;
    
    // Current category, form and data ids, all set together in editFormExecute.
    String                  m_currentCategoryId;
    String                  m_currentFormId;
    String                  m_currentDataId;
    String                  m_currentFormName = null;
    
    DynDataReaderContext          m_ddrContext;
    
    // Recomputed on every popup menu load: false when the menu was opened on a category node, true
    // on a form node.
    boolean                 m_availableEditFormData = true;
    // Whether the form in the editor may be saved, set per opened form from UtilDynDataView; while
    // false, editForm replaces the editor without asking.
    boolean                 m_availableSave = true;
    
    String                  m_searchText;
    
    DYNAMICCONTENTBinding   m_menuHistoryContent = new DYNAMICCONTENTBinding();
    // True only if the last history menu build added at least one version item.
    boolean                 m_availableVersionInfos = false;
    
    IWorkpageDispatcher m_dispatcher;
    
    @Override
    public String getRootExpressionUsedInPage() {
        return "#{d.CCSjrxmlToolSet}";
    }
    
    @Override
    public void setWorkpageDispatcher(IWorkpageDispatcher dispatcher ) {
        m_dispatcher  = dispatcher;
    }
    
    // Rebuilds the whole tree so that the new search text takes effect.
    public void onSearchTextAction(ActionEvent actionEvent ) {
        loadTree();
    }

    public String getSearchText() {
        return m_searchText;
    }

    public void setSearchText(String searchText) {
        m_searchText = searchText;
    }

    public boolean getAvailableEditFormData() {
        return m_availableEditFormData;
    }
        
    public boolean getAvailableSave() {
        return m_availableSave;
    }

    // Creates a default reader context and fills the tree; prepare may later replace the context.
    public CCSjrxmlToolSet () {
        m_ddrContext = DynDataPreview.createContextViaCceeConfig();
        loadTree();
    }

    public DYNAMICCONTENTBinding getMenuHistoryContent() {
        return m_menuHistoryContent;
    }
    

    // A null context keeps the one created in the constructor; the listener is replaced even when
    // it is null.
    public void prepare(DynDataReaderContext ddrContext, IListener listener) {
        if (ddrContext != null) {
            m_ddrContext = ddrContext;
        }
        m_listener = listener;
    }

    //<editor-fold defaultstate="collapsed" desc="Exposing the master detail to UI">
    public CCMasterDetail getMasterDetail() {
        return m_masterDetail;
    }
    //</editor-fold>
    
    public boolean getAvailableVersionInfos () {
        return m_availableVersionInfos;
    }
    //<editor-fold defaultstate="collapsed" desc="Exposing the tree to UI">
    public FIXGRIDTreeBinding<TreeNode> getTree() {
        return m_tree;
    }
    
    // Opens the form definition popup for a new form with no category preset.
    public void onNewFormAction(ActionEvent event) {
        editForm(null, null, true);
    }
    
    // Runs only after the user confirms; on success the tree is reloaded, and any Throwable is
    // shown in the status bar with its stack trace.
    public void onImportDemoFormsAction( ActionEvent event ) {
        YESNOPopup.createInstance(SJRXMLLit.lit("yntitImportDemoForms"), SJRXMLLit.lit("ynmsgImportDemoForms"), new YESNOPopup.IYesNoListener() {
            @Override
            public void reactOnYes() {
                try {
                    SjrxmlLogicToolset.importDemos();
                    loadTree();
                    Statusbar.outputSuccess("Demo forms were successfully imported. Check category \"ccdemos\" for viewing the demos.");
                } catch (Throwable t ) {
                    Statusbar.outputAlert(t.toString(), "", ValueManager.getStackstraceString(t));
                }
            }
            @Override
            public void reactOnNo() {
            }
        });
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Exposing the editor to UI">
    public CCSjrxmlEditor getEditorUI() {
        return m_editorUI;
    }
    
    public void onSaveAction( ActionEvent event ) {
        saveCurrentForm();
    }

    //</editor-fold>

    public String getTitle() {
        // Gives "null / null" before any form has been opened, because both fields start as null.
        return m_currentCategoryId + " / " + m_currentFormId;
    }
    
    public String getCurrentFormId() {
        return m_currentFormId;
    }

    public String getCurrentFormName() {
        return m_currentFormName;
    }

    public void setCurrentFormName(String currentFormName) {
        m_currentFormName = currentFormName;
    }

    // Hashes the XML and the form name joined by "/", with null XML taken as empty. Example: empty
    // XML and name "A" give "/A".hashCode() = 47*31+65 = 1522, so the stamp is "1522". A name
    // change alone therefore also counts as a change.
    private String createSaveStamp( String sjrxml ) {
        if (sjrxml == null) {
            sjrxml = "";
        }
        sjrxml = sjrxml + "/" + m_currentFormName;
        return sjrxml.hashCode() + "";
    }
    
    // Clears the root and rebuilds category nodes with their form nodes. With a search text, each
    // form node is removed as soon as it is created if its text does not match. A category left
    // with no forms is dropped, so empty categories are never shown, search or not. Matching
    // categories get status 0 only while a search is active.
    private void loadTree() {
        m_tree.getRootNode().removeAllChildNodes(true);
        List<String> cats = m_persistence.readCategories();
        for (String cat : cats) {
            TreeNode top = new TreeNode(m_tree.getRootNode(), cat, true);
            top.setStatus(1);
            List<String> forms = m_persistence.readFormsInCategory(cat);
            for (String form : forms) {
                TreeNode node = new TreeNode(top, form, false);
                node.setStatus(2);
                if (ValueManager.isEmpty(m_searchText) == false) {
                    if (ValueManager.checkIfStringContainsTokenizedSearchString(node.getText(), m_searchText) == false) {
                        node.removeNode();
                    }
                }
            }
            
            if (top.getChildNodes().size() == 0) {
                top.removeNode();
                continue;
            } else if (ValueManager.isEmpty(m_searchText) == false) {
                top.setStatus(0);
            }
        }
    }
    
    // Compares the name with each top-level node's id and acts on the first match only; an unknown
    // name changes nothing.
    protected void openCategory( String name ) {
        for (Object node : m_tree.getRootNode().getChildNodes()) {
            TreeNode tn = (TreeNode) node;
            if (ValueManager.checkIfStringsAreEqual(name, tn.i_id)) {
                tn.setStatus(0);
                m_tree.selectAndFocusItem(tn);
                break;
            }
        }
    }
    
    // Guards against losing edits. With no editor yet, or when the stamp is unchanged, the form
    // opens directly. If the content changed and saving is allowed, a Yes/No popup asks first, and
    // No keeps the current editor. If saving is not allowed, the editor is replaced without
    // asking.
    private void editForm (final String category, final String formId, final String dataId, final String versionInfo) {
        if (m_editorUI != null) {
            final String sjrxml = m_editorUI.getCurrentXml();
            m_editorUI.getCurrentDynamicDataDefinitionXml();
            String nowStamp = createSaveStamp(sjrxml);
            if (ValueManager.checkIfStringsAreEqual(nowStamp, m_lastSaveStamp)  == true) {
                editFormExecute(category, formId, dataId, versionInfo);
            } else  if (m_availableSave == true) {
                YESNOPopup.createInstance(SJRXMLLit.lit("yntitUnsavedChanges"), SJRXMLLit.lit("ynmsgUnsavedChanges"), new YESNOPopup.IYesNoListener() {
                    @Override
                    public void reactOnYes() {
                        editFormExecute(category, formId, dataId, versionInfo);
                    }
                    @Override
                    public void reactOnNo() {
                    }
                });
            } else {
                editFormExecute(category, formId, dataId, versionInfo);
            }
        } else {
            editFormExecute(category, formId, dataId, versionInfo);
        }
    }
        
    // A null versionInfo loads the editable form; otherwise that stored version is loaded. The
    // data definition is read through the form's dddId.
    private void editFormExecute (final String categoryId, final String formId, final String dataId, final String versionInfo) {
        String xmlMetaData = SjrxmlLogic.readSimpleXmlEditorMetadataXml();
        DataFormDefinition dfod = versionInfo == null ? m_persistence.readDataFormForEditor(formId) : m_persistence.readDataFormForVersion(formId, versionInfo);
        DataDynDataDefinition dddd = m_persistence.readDataDynData(dfod.getDddId());
        m_editorUI = new CCSjrxmlEditor();
        m_editorUI.setWorkpageDispatcher(m_dispatcher);
        // The listener resolves the preview object against the current form id. It also re-reads
        // the data definition on each call, so the editor sees later changes to it.
        m_editorUI.prepare(formId, dfod.getXml(), xmlMetaData, dataId, m_ddrContext, new CCSjrxmlEditor.IListener() {
            @Override
            public Object createPreviewDataObject() {
                return SjrxmlLogicToolset.createPreviewDataObjectForEditor(m_ddrContext, m_currentFormId);
            }
            @Override
            public String readRefreshedDynDataDefinitionXml() {
                DataDynDataDefinition dddd = m_persistence.readDataDynData(dfod.getDddId());
                return dddd.getXml();
            }
        });
        // Saving permission depends on all four values, so an older version may open read-only.
        m_availableSave = UtilDynDataView.instance().checkIfEditingIsPossible(categoryId, formId, dataId, versionInfo);
        m_editorUI.getDddBrowser().setAvailableStartEditor(UtilDynDataView.instance().checkIfDDEditorIsAvailableInDDBrowser(dfod, dddd));
        
        m_masterDetail.notifyMasterDetail();

        m_currentCategoryId = categoryId;
        m_currentFormId = formId;
        m_currentDataId = dataId;
        m_currentFormName = dfod.getName();
        // The stamp is taken from the new editor's own XML and the new name, so the next switch
        // only prompts once the user edits something.
        final String sjrxml = m_editorUI.getCurrentXml();
        m_editorUI.getCurrentDynamicDataDefinitionXml();
        m_lastSaveStamp = createSaveStamp(sjrxml);
        m_masterDetail.notifyMasterDetail(false);
        
        // Tells the user that the opened form cannot be saved.
        if (m_availableSave == false) {
            OKPopup.createInstance("", SJRXMLLit.lit("msgNoEditing"));
        }
    }
    
    // With asNew, a fresh definition is created with the given category, and the passed dfd is
    // discarded. Otherwise the passed definition is edited in place and category is unused. After
    // a save the popup closes, the tree reloads and the form's category is selected.
    private void editForm (DataFormDefinition dfd, final String category, boolean asNew) {
        final CCSjrxmlToolSetFormUI ui = new CCSjrxmlToolSetFormUI();
        if (asNew == true) {
            dfd = new DataFormDefinition();
            dfd.setCategoryId(category);
        }
        ui.prepare(dfd, asNew, new CCSjrxmlToolSetFormUI.IListener() {
            @Override
            public void reactOnCancel() {
                closePopup(ui);
            }
            @Override
            public void reactOnFormSaved(DataFormDefinition formDefinition) {
                closePopup(ui);
                loadTree();
                openCategory(formDefinition.getCategoryId());
             }
        });
        ModalPopup p = openModalPopup(ui, "Create form", 0, 0, new ModalPopup.IModalPopupListener() {
            @Override
            public void reactOnPopupClosedByUser() {
                closePopup(ui);
            }
        });
        p.setLeftTopReferenceCentered();
    }
    
    // Asks for confirmation, showing the form id, before deleting.
    private void removeDataForm ( final DataFormDefinition dataForm ) {
        YESNOPopup.createInstance("", SJRXMLLit.lit("ynmsgRemoveForm", dataForm.getId()), new YESNOPopup.IYesNoListener() {
            @Override
            public void reactOnYes() {
                removeDataFormExecute (dataForm);
            }
            @Override
            public void reactOnNo() {
            }
        });        
    }
    
    // Deletes by id, reports success and reloads the tree so the removed form disappears.
    private void removeDataFormExecute ( DataFormDefinition dataForm ) {
        SjrxmlPersistence.instance().removeDataForm(dataForm.getId());
        Statusbar.outputSuccess(SJRXMLLit.lit("msgFormRemoved"));
        loadTree();
    }
    
    public static interface IListener extends Serializable {
    }

    // Tree row for a category or a form; i_id holds the category name or the form id, which is
    // also the shown text.
    public class TreeNode extends FIXGRIDTreeItem implements Serializable {
        String i_id;
        boolean i_isCategory = false;
        public TreeNode( FIXGRIDTreeItem parentNode, String name, boolean isCategory) {
            super(parentNode);
            i_isCategory = isCategory;
            i_id = name;
            setText(name);
        }
        
        public void onRowSelect() {
        }
        
        /**
         * Only form rows react. The parent node is always the category. The form's dddId is passed
         * as dataId, and a null versionInfo opens the current version.
         */
        public void onRowExecute() {
            if (i_isCategory == false) {
                String category = ((TreeNode) getParentNode()).i_id;
                DataFormDefinition dataForm = m_persistence.readDataFormForEditor(i_id);
                editForm (category, i_id, dataForm.getDddId(), null);
            }
        }
        
        public void onToggle() {
        }
                
        /**
         * NEWFORM presets the clicked category, or the parent category for a form row. EDITFORM
         * opens the definition popup only for form rows. REMOVEFORM reads the definition by this
         * row's id, whatever the node type. EDITNEWESTVERSION behaves like executing the row.
         */
        public void onRowPopupMenuItem( BaseActionEventPopupMenuItem event ) {
            if (event instanceof BaseActionEventPopupMenuItem) {
                BaseActionEventPopupMenuItem e = event;
                if ("NEWFORM".equals(e.getCommand())) {
                    if (i_isCategory == true) {
                        editForm(null, i_id, true);
                    } else {
                        editForm(null, ((TreeNode) getParentNode()).i_id, true);
                    }
                } else if ("EDITFORM".equals(e.getCommand())) {
                    DataFormDefinition dataForm = m_persistence.readDataFormForEditor(i_id);
                    if (i_isCategory == false) {
                        editForm (dataForm, i_id, false);
                    }
                } else if ("REMOVEFORM".equals(e.getCommand())) {
                    DataFormDefinition dataForm = m_persistence.readDataFormForEditor(i_id);
                    removeDataForm (dataForm);
                } else if ("EDITNEWESTVERSION".equals(e.getCommand())) {
                    onRowExecute();
                }
            }
        }
        /**
         * Runs before the menu is shown, so the edit flag and history items always follow the row
         * whose menu was opened last.
         */
        public void onRowPopupMenuLoad( BaseActionEventPopupMenuLoad event ) {
            m_availableEditFormData = (!i_isCategory);
            buildHistoryMenuItems( this );
        }
        
    }
        
    // Category rows get an empty history menu. A form row gets one menu item per stored version,
    // carrying its versionInfo as reference and opening that version on click. If reading fails,
    // the error is only logged, and the content from the previous build stays in place.
    protected void buildHistoryMenuItems ( final TreeNode treeNode ) {
        try {
            if (treeNode.i_isCategory == true) {
                m_availableVersionInfos = false;
                m_menuHistoryContent.setContentNode(null);
                return;
            }

            m_availableVersionInfos = false;
            List<DataFormVersionInfo> vis = m_persistence.readDataFormVersionInfos(treeNode.i_id);
            List<ROWDYNAMICCONTENTBinding.ComponentNode> nodes = new ArrayList<>();
            for (final DataFormVersionInfo vi : vis) {
                MENUITEMNode min = new MENUITEMNode().setText(vi.getText()).setReference(vi.getVersionInfo()).bindActionListener(new IActionListenerDelegation() {
                    @Override
                    public void onAction(ActionEvent event) {
                        processOpenVersion (treeNode, vi);
                    }
                });
                nodes.add(min);
                m_availableVersionInfos = true;
            }
            m_menuHistoryContent.setContentNodes(nodes);
        } catch (Throwable t ){
            AppLog.L.log(ICCEEConstants.LL_ERR, "Problem reading history items of: " + treeNode.i_id);
        }

    }
    // After confirmation, reads the chosen version to get its dddId, then opens it through
    // editForm, so the unsaved-changes check still applies.
    protected void processOpenVersion ( final TreeNode treeNode, final DataFormVersionInfo vi ) {
        YESNOPopup.createInstance("", ResourceManager.findLiteral("sjrxml", "msgOpenOlderVersion"), new YESNOPopup.IYesNoListener() {
            @Override
            public void reactOnYes() {
                String category = ((TreeNode) treeNode.getParentNode()).i_id;
                DataFormDefinition dataForm = m_persistence.readDataFormForVersion(treeNode.i_id, vi.getVersionInfo());
                editForm (category, treeNode.i_id, dataForm.getDddId(), vi.getVersionInfo());
            }
            @Override
            public void reactOnNo() {
            }
        });
        
    }
    // Requires a form to have been opened, since it reads from m_editorUI. It reloads the stored
    // editable definition and replaces only its XML and name before saving. The stamp is then
    // renewed, so the next editForm does not prompt.
    protected void saveCurrentForm () {
        String sjrxml = m_editorUI.getCurrentXml();
        DataFormDefinition dataForm = m_persistence.readDataFormForEditor(m_currentFormId);
        dataForm.setXml(sjrxml);
        dataForm.setName(m_currentFormName);
        m_persistence.saveDataForm(dataForm);
        m_lastSaveStamp = createSaveStamp(sjrxml);
        Statusbar.outputSuccess(SJRXMLLit.lit("msgFormSaved", m_currentFormId));
    }
}
