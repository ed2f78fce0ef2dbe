/*
 * Page bean component for inspecting and editing one DynDataDefinition. It shows the definition's
 * attributes in a grid and offers value-help popups for choosing property, XML and JSON file
 * sources and database tables. It also opens view and edit popups for those files and proposes a
 * query. prepare has to run first: it stores the reader context, the definition and an optional
 * listener, and the handlers and getters work on these fields. Handlers that change where the
 * definition reads from call updatePropertyGrid, which rebuilds the grid from the attributes read
 * through DynDataUtil, filtered by the current search text. The listener's parent definitions
 * decide which level-specific parts are available and feed the query proposal.
 */
package org.daltenia.ccaddons.pbc.dyndata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.util.AttributeTextResolver;
import org.daltenia.ccaddons.pbc.dyndata.util.UtilDynDataView;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.text.CCEditText;
import org.daltenia.ccaddons.pbc.text.CCShowText;
import org.daltenia.ccee.db.jdbc.JDBCTableInfo;
import org.daltenia.ccee.db.jdbc.JDBCUtils;
import org.daltenia.ccee.dyndata.DynDataAttribute;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.DynDataDefinitionAttribute;
import org.daltenia.ccee.dyndata.meta.ENUMFileReadingType;
import org.daltenia.ccee.dyndata.meta.ENUMPropertyFileReadingType;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Clipboard;
import org.daltenia.jsfserver.defaultscreens.ISetId;
import org.daltenia.jsfserver.defaultscreens.IdTextSelection;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.elements.events.BaseActionEventFlush;
import org.daltenia.jsfserver.elements.events.BaseActionEventValueHelp;
import org.daltenia.jsfserver.elements.impl.FIXGRIDItem;
import org.daltenia.jsfserver.elements.impl.FIXGRIDListBinding;
import org.daltenia.jsfserver.elements.util.ValidValuesBinding;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.util.valuemgmt.ValueManager;

//CCGENCLASS:STARTIMPORTS
//Do not change this code. This is generated automatically
//and will be overwritten with next sync
//CCGENCLASS:ENDIMPORTS

//CCGEN:CLASSJAVADOCSTART
//Do not change this code. This javadoc is generated automatically
//and will be overwritten with next sync
/**
 * Component holding detailed information of DynDataDefinition - this class
 * manages also the bean and interface that has to be used in the page that
 * shall access it.
 * 
 * The first part: CCGEN:EXPRESSION BASE is used as base for generating the
 * correct accessor code that references the corresponding object.
 * 
 * 
 */
//CCGEN:CLASSJAVADOCEND
//CCGEN:EXPRESSIONBASE(#{d.CCDynDataDetail})
@CCGenClass(expressionBase = "#{d.CCDynDataDetail}")
public class CCDynDataDetail
    //CCGEN:STARTINHERITANCE
    //Do not change this code. This is generated automatically
    //and will be overwritten with next sync
    extends PageBeanComponent
    //CCGEN:ENDINHERITANCE
    implements Serializable
{
    //CCGEN:ROOTEXPRESSIONDEF
    //Do not change this code. This is generated automatically
    //and will be overwritten with next sync
    @Override
    public String getRootExpressionUsedInPage()
    {
        // Returns the same expression as the expressionBase of the CCGenClass annotation on this
        // class.
        return "#{d.CCDynDataDetail}";
    }
    //CCGEN:ENDROOTEXPRESSIONDEF

    //CCGEN:CLASSBODYSTART
    //Do not change this code. This marks the start of the class body
    //and will be overwritten with next sync
    //CCGEN:CLASSBODYEND

    //CCGEN:COMPONENTS
    public static interface IListener extends Serializable {
        /**
         * An empty result marks the edited definition as first level; the list is also passed into
         * the query proposal.
         */
        List<DynDataDefinition> findParentDynDataDefinitions();
    }

    /**
     * Optional; when it is null, the level checks treat the definition as first level and the
     * query proposal uses no parents.
     */
    private IListener m_listener;

    /**
     * The definition being edited; the value-help callbacks and popups write into it directly, and
     * GridItem reads it to resolve attribute texts.
     */
    private DynDataDefinition m_ddd;

    /**
     * Non-static inner class, so each item resolves its text against the m_ddd of the component
     * that created it.
     */
    public class GridItem extends FIXGRIDItem implements Serializable {

        String i_text;
        String i_propertyName;

        boolean i_isKey = false;

        public String getPropertyName() {
            return i_propertyName;
        }

        public void setPropertyName(String i_property) {
            this.i_propertyName = i_property;
            // The display text is resolved once, here, so items keep their text until
            // updatePropertyGrid replaces them with new items.
            i_text = AttributeTextResolver.instance().resolveText(m_ddd, i_propertyName);
        }

        public String getText() {
            return i_text;
        }

        public boolean isKey() {
            return i_isKey;
        }

        public void setKey(boolean isKey) {
            i_isKey = isKey;
        }

        public String getFont() {
            // Key attributes are shown in bold; null leaves the grid's default font.
            if (i_isKey)
                return "weight:bold";
            return null;
        }

        /**
         * Selecting or executing a row does nothing; the clipboard action is the only row action.
         */
        @Override
        public void onRowSelect() {

        }

        @Override
        public void onRowExecute() {
        }

        public void onClipboardAction(ActionEvent event) {
            // Copies the raw property name, not the resolved display text, and confirms it in the
            // status bar.
            Clipboard.copyToClientClipboard(i_propertyName);
            Statusbar.outputSuccess(SJRXMLLit.lit("msgCopiedClipboard", i_propertyName));
        }
    }

    /**
     * Filled only by updatePropertyGrid, which clears it and adds one item per attribute that
     * passes the search filter.
     */
    FIXGRIDListBinding<GridItem> m_grid = new FIXGRIDListBinding<GridItem>();

    ValidValuesBinding m_propertyFileReadingTypeVVS = new ValidValuesBinding();

    ValidValuesBinding m_xmlFileReadingTypeVVS = new ValidValuesBinding();

    /**
     * Supplies root directories, the default database context and file access for every read, save
     * and list call.
     */
    DynDataReaderContext m_ddrContext;

    /**
     * Null or empty means the grid is not filtered.
     */
    String m_searchText;

    {
        // Option values are the enum constants' names and the texts are the labels; the property
        // list has four choices including own persistence, the XML list only the three file-based
        // ones.
        m_propertyFileReadingTypeVVS.addValidValue(ENUMPropertyFileReadingType.PROPERTYACCESSINTERFACE.toString(), "By own persistence");
        m_propertyFileReadingTypeVVS.addValidValue(ENUMPropertyFileReadingType.STREAMSTORE.toString(), "By stream store");
        m_propertyFileReadingTypeVVS.addValidValue(ENUMPropertyFileReadingType.FILE.toString(), "By file system");
        m_propertyFileReadingTypeVVS.addValidValue(ENUMPropertyFileReadingType.RESOURCE.toString(), "By class loader");

        m_xmlFileReadingTypeVVS.addValidValue(ENUMFileReadingType.STREAMSTORE.toString(), "By stream store");
        m_xmlFileReadingTypeVVS.addValidValue(ENUMFileReadingType.FILE.toString(), "By file system");
        m_xmlFileReadingTypeVVS.addValidValue(ENUMFileReadingType.RESOURCE.toString(), "By class loader");
    }

    //CCGEN:ENDCOMPONENTS

    //CCGEN:EXPRESSIONS
    //Do not change this code. This is generated automatically
    //and will be overwritten with next sync
    //CCGEN:ENDEXPRESSIONS

    //CCGEN:METHODS
    public void prepare(DynDataReaderContext ddrContext, DynDataDefinition ddd, IListener listener) {
        m_ddrContext = ddrContext;
        m_ddd = ddd;
        m_listener = listener;
        updatePropertyGrid();
    }

    public String getSearchText() {
        return m_searchText;
    }

    public void setSearchText(String searchText) {
        m_searchText = searchText;
    }

    public void onPropertyFilePathAction(ActionEvent event) {
        // Value help opens a selection popup whose callback writes the choice into the definition;
        // a flush only rebuilds the grid from the current values.
        if (event instanceof BaseActionEventValueHelp) {
            //
            // value help for property path - the user can either propose a class that is implementing the property access (the API is called), a file
            // or a resource within the class path
            //
            IdTextSelection idts = IdTextSelection.createInstance();
            // add all ids provided by the property access API
            List<String> ids = PropertyAccess.instance().readPropertyFileIds();
            for (String id : ids) {
                // The "API:" prefix marks ids from the property access API so the callback can
                // tell them apart from file ids.
                idts.addLine("API:" + id, "API:" + id);
            }
            // add all available property files
            List<DynDataUtil.FilePathInfo> fpis = DynDataUtil.readAvailablePropertyFiles(m_ddrContext);
            for (DynDataUtil.FilePathInfo file : fpis) {
                idts.addLine(file.toIdString(), file.toIdString());
            }
            idts.setRenderIdColumn(false);
            idts.setCallBack(new ISetId() {

                @Override
                public void setId(String id) {
                    // For example "API:customers" sets the path "customers" with reading type
                    // PROPERTYACCESSINTERFACE.
                    if (id.startsWith("API:")) {
                        m_ddd.setPropertyFilePath(id.substring("API:".length()));
                        m_ddd.setPropertyFileReadingType(ENUMPropertyFileReadingType.PROPERTYACCESSINTERFACE);
                    } else {
                        // Any other id is a file id produced by toIdString above and is parsed
                        // back into path and reading type.
                        DynDataUtil.FilePathInfo fpi = DynDataUtil.FilePathInfo.fromIdString(id);
                        m_ddd.setPropertyFilePath(fpi.getFilePath());
                        // The reading type is converted by constant name, so valueOf throws
                        // IllegalArgumentException if the name has no ENUMPropertyFileReadingType
                        // constant.
                        ENUMPropertyFileReadingType pfrt = ENUMPropertyFileReadingType.valueOf(fpi.getReadingType().toString());
                        m_ddd.setPropertyFileReadingType(pfrt);
                        updatePropertyGrid();
                    }
                    // Rebuilds the grid after either branch, since a new property source can
                    // change the attribute list.
                    updatePropertyGrid();
                }

            });
        } else if (event instanceof BaseActionEventFlush) {
            // A flush may carry a typed path, so the attributes are read again.
            updatePropertyGrid();
        }
    }

    public void onXmlFilePathAction(ActionEvent event) {
        if (event instanceof BaseActionEventValueHelp) {
            // Without an XML root directory no popup opens and the value help does nothing.
            if (m_ddrContext.getXmlFileRootDirectory() != null) {
                IdTextSelection idts = IdTextSelection.createInstance();
                List<DynDataUtil.FilePathInfo> fpis = DynDataUtil.readAvailableXMLFiles(m_ddrContext);
                for (DynDataUtil.FilePathInfo file : fpis) {
                    idts.addLine(file.toIdString(), file.toIdString());
                }
                idts.setRenderIdColumn(false);
                idts.setCallBack(new ISetId() {

                    @Override
                    public void setId(String id) {
                        DynDataUtil.FilePathInfo fpi = DynDataUtil.FilePathInfo.fromIdString(id);
                        m_ddd.setXmlFilePath(fpi.getFilePath());
                        // Unlike the property case, the file's reading type is stored as it comes,
                        // without converting it.
                        m_ddd.setXmlFileReadingType(fpi.getReadingType());
                        updatePropertyGrid();
                    }

                });
            }
        } else if (event instanceof BaseActionEventFlush) {
            updatePropertyGrid();
        }
    }

    public void onJsonFilePathAction(ActionEvent event) {
        if (event instanceof BaseActionEventValueHelp) {
            // Without a JSON root directory no popup opens and the value help does nothing.
            if (m_ddrContext.getJsonFileRootDirectory() != null) {
                IdTextSelection idts = IdTextSelection.createInstance();
                List<DynDataUtil.FilePathInfo> fpis = DynDataUtil.readAvailableJSONFiles(m_ddrContext);
                for (DynDataUtil.FilePathInfo file : fpis) {
                    idts.addLine(file.toIdString(), file.toIdString());
                }
                idts.setRenderIdColumn(false);
                idts.setCallBack(new ISetId() {

                    @Override
                    public void setId(String id) {
                        DynDataUtil.FilePathInfo fpi = DynDataUtil.FilePathInfo.fromIdString(id);
                        m_ddd.setJsonFilePath(fpi.getFilePath());
                        // Path and reading type come from the id string chosen in the popup, then
                        // the grid is rebuilt.
                        m_ddd.setJsonFileReadingType(fpi.getReadingType());
                        updatePropertyGrid();
                    }

                });
            }
        } else if (event instanceof BaseActionEventFlush) {
            updatePropertyGrid();
        }
    }

    public ValidValuesBinding getPropertyFileReadingTypeVVS() {
        return m_propertyFileReadingTypeVVS;
    }

    public ValidValuesBinding getXmlFileReadingTypeVVS() {
        return m_xmlFileReadingTypeVVS;
    }

    public DynDataDefinition getDdd() {
        return m_ddd;
    }

    public FIXGRIDListBinding<GridItem> getGrid() {
        return m_grid;
    }

    public void onEntityClassAction(ActionEvent event) {

        //
        // update the fields
        //
        if (event instanceof BaseActionEventFlush) {
            updatePropertyGrid();
        }
    }

    public void onScriptAction(ActionEvent event) {

        //
        // update the fields
        //
        updateVirtualAttributes();
    }

    public void onSearchTextAction(ActionEvent event) {
        // Rebuilds the grid so the new search text is applied as filter.
        updatePropertyGrid();
    }

    public void onTableNameAction(ActionEvent event) {

        //
        // update the grid
        //
        if (event instanceof BaseActionEventValueHelp) {
            IdTextSelection idts = IdTextSelection.createInstance();
            // Tables are listed from the definition's own data context, or the reader context's
            // default when that is empty.
            List<JDBCTableInfo> ts = JDBCUtils.findTables(findDbContextName());
            for (JDBCTableInfo t : ts) {
                idts.addLine(t.getName(), t.getName());
            }
            // The filter field lets the user narrow the table list in the popup.
            idts.setRenderFilterText(true);
            idts.setRenderIdColumn(false);
            idts.setCallBack(new ISetId() {

                @Override
                public void setId(String id) {
                    m_ddd.setTableName(id);
                    updatePropertyGrid();
                }

            });
        } else if (event instanceof BaseActionEventFlush) {
            updatePropertyGrid();
        }
    }

    public boolean getAvailableFirstLevelOnly() {
        // Returns true when there is no listener or the listener reports no parent definitions.
        if (m_listener != null) {
            List<DynDataDefinition> parentDdds = m_listener.findParentDynDataDefinitions();
            if (parentDdds.size() == 0)
                return true;
            return false;
        }
        return true;
    }

    public boolean getAvailableBelowFirstLevelOnly() {
        if (m_listener != null) {
            // With a listener this is the opposite of first level; with no listener both this and
            // getAvailableFirstLevelOnly return true.
            return !getAvailableFirstLevelOnly();
        }
        return true;
    }

    public boolean getAvailableProposeQuery() {
        // A query proposal needs a class name on the definition.
        return m_ddd.getClassName() != null;
    }

    /**
     * return true when both XML file path and XML reading type are defined.
     */
    public boolean getEnabledViewXML() {
        return m_ddd.getXmlFilePath() != null && m_ddd.getXmlFileReadingType() != null;
    }

    public boolean getEnabledEditXML() {
        // Editing is offered only when viewing is, and not for the RESOURCE reading type.
        return getEnabledViewXML() && m_ddd.getXmlFileReadingType() != ENUMFileReadingType.RESOURCE;
    }

    public boolean getEnabledViewJSON() {
        return m_ddd.getJsonFilePath() != null && m_ddd.getJsonFileReadingType() != null;
    }

    public boolean getEnabledEditJSON() {
        return getEnabledViewJSON() && m_ddd.getJsonFileReadingType() != ENUMFileReadingType.RESOURCE;
    }

    public boolean getEnabledViewProperties() {
        // Only FILE and STREAMSTORE allow viewing; PROPERTYACCESSINTERFACE, RESOURCE and a null
        // reading type all give false.
        return m_ddd.getPropertyFilePath() != null && (m_ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.FILE
                || m_ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.STREAMSTORE);
    }

    public boolean getEnabledEditProperties() {
        // Editing follows exactly the same rule as viewing.
        return getEnabledViewProperties();
    }

    public void onViewXMLAction(ActionEvent event) {

        String text = "";

        // Read errors are swallowed here; the popup then shows empty text under the file path as
        // title.
        try {
            text = DynDataUtil.readXmlFileOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {

        }

        // The XML file path is passed as the popup title.
        CCShowText.openPopupInstance(this, m_ddd.getXmlFilePath(), text);
    }

    public void onEditXMLAction(ActionEvent event) {

        String text = "";

        // A failed read is reported in the status bar; the editor still opens with empty text, so
        // an XML file that does not exist yet can be written on OK.
        try {
            text = DynDataUtil.readXmlFileOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {
            Statusbar.outputError(e.toString(), ValueManager.getStackstraceString(e));
        }

        CCEditText.openAsPopup(this, text, new CCEditText.DefaultListener() {

            @Override
            public void reactOnOK(String text) {
                // Writes the text as confirmed in the editor; nothing is written when the popup is
                // left without OK.
                DynDataUtil.saveXmlFileOfDynDataDefinition(m_ddrContext, m_ddd, text, true);
            }

        });
    }

    public void onViewJSONAction(ActionEvent event) {

        String text = "";

        // Read errors are swallowed; the popup opens with empty text in that case.
        try {
            text = DynDataUtil.readJsonFileOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {

        }

        // The JSON file path is passed as the popup title.
        CCShowText.openPopupInstance(this, m_ddd.getJsonFilePath(), text);
    }

    public void onEditJSONAction(ActionEvent event) {

        String text = "";

        // A failed read is reported in the status bar; the editor still opens with empty text, so
        // a JSON file that does not exist yet can be written on OK.
        try {
            text = DynDataUtil.readJsonFileOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {
            Statusbar.outputError(e.toString(), ValueManager.getStackstraceString(e));
        }

        CCEditText.openAsPopup(this, text, new CCEditText.DefaultListener() {

            @Override
            public void reactOnOK(String text) {
                // Writes the text confirmed in the editor back through the reader context.
                DynDataUtil.saveJsonFileOfDynDataDefinition(m_ddrContext, m_ddd, text, true);
            }

        });
    }

    public void onViewPropertiesAction(ActionEvent event) {

        String text = "";

        // Read errors are swallowed; the popup opens with empty text in that case.
        try {
            text = DynDataUtil.readPropertyFileTextOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {

        }

        // The property file path is passed as the popup title.
        CCShowText.openPopupInstance(this, m_ddd.getPropertyFilePath(), text);
    }

    public void onEditPropertiesAction(ActionEvent event) {

        String text = "";

        // A failed read is reported in the status bar; the editor still opens with empty text, so
        // a property file that does not exist yet can be written on OK.
        try {
            text = DynDataUtil.readPropertyFileTextOfDynDataDefinition(m_ddrContext, m_ddd, true);
        } catch (Throwable e) {
            Statusbar.outputError(e.toString(), ValueManager.getStackstraceString(e));
        }

        CCEditText.openAsPopup(this, text, new CCEditText.DefaultListener() {

            @Override
            public void reactOnOK(String text) {
                // Writes the text confirmed in the editor back through the reader context.
                DynDataUtil.savePropertyFileOfDynDataDefinition(m_ddrContext, m_ddd, text, true);
            }

        });
    }

    public void onProposeQueryAction(ActionEvent event) {
        try {
            //
            // collect the parent definitions (if any) that the proposal
            // is based on
            //
            List<DynDataDefinition> parentDdds = new ArrayList();
            if (m_listener != null)
                parentDdds = m_listener.findParentDynDataDefinitions();

            String proposal = UtilDynDataView.instance().proposeDofwSql(m_ddd, parentDdds);
            // The proposal replaces any query already held by the definition.
            m_ddd.setDofwQuery(proposal);
        } catch (Throwable t) {
            // On any failure the error and stack trace go to the status bar and the existing query
            // stays as it was.
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
        }
    }

    //
    // PRIVATE METHODS
    //
    private void updatePropertyGrid() {
        // Clearing first means that when reading fails the grid shows only the items added before
        // the failure, possibly none.
        m_grid.getItems().clear();
        try {
            // The attributes come from whatever source the definition currently points to: entity
            // class, table, or property, XML or JSON file.
            List<DynDataAttribute> ddas = DynDataUtil.readAttributesOfDynDataDefinition(m_ddrContext, m_ddd, false);
            for (DynDataAttribute dda : ddas) {
                GridItem gi = new GridItem();
                // Setting the name also resolves the display text, which the search filter below
                // reads.
                gi.setPropertyName(dda.getName());
                gi.setKey(dda.isKey());
                // The filter is matched against the resolved display text, not the property name,
                // using ValueManager's tokenized search.
                if (!ValueManager.isEmpty(m_searchText)) {
                    if (!ValueManager.checkIfStringContainsTokenizedSearchString(gi.getText(), m_searchText))
                        continue;
                }
                m_grid.getItems().add(gi);
            }
        } catch (Throwable e) {
            // errors are ignored, the grid keeps the items added so far
        }
    }

    private void updateVirtualAttributes() {
        // Clearing first drops attributes from an earlier script; with a null script the list
        // stays empty.
        m_ddd.getVirtualAttributes().clear();
        if (m_ddd.getScript() != null) {
            // The virtual attributes are derived from the script's text by DynDataUtil and replace
            // the previous ones.
            List<DynDataDefinitionAttribute> vas = DynDataUtil.readVirtualAttributesFromJavaScript(m_ddd.getScript());
            m_ddd.getVirtualAttributes().addAll(vas);
        }
    }

    private String findDbContextName() {
        // The definition's own data context name wins; when it is null or empty, the reader
        // context's database context name is used instead.
        if (ValueManager.isEmpty(m_ddd.getDataContextName()))
            return m_ddrContext.getDbContextName();
        return m_ddd.getDataContextName();
    }

}
