package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataBrowser;
import org.daltenia.ccaddons.pbc.simplexml.CCSimpleXMLEditor;
import org.daltenia.ccaddons.pbc.simplexml.ENUMDropPosition;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLLogic;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLMetaData;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogic;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.XYContentRenderer;
import org.daltenia.ccaddons.pbc.sjrxml.logic.XYContentSJRXMLElement;
import org.daltenia.ccaddons.pbc.text.CCShowText;
import org.daltenia.ccaddons.pbc.xyeditor.CCXYEditor;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccaddons.pbc.xyeditor.logic.XYMargin;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.ccee.sjrxml.checking.SJRXMLChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResultItem;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.ModelessPopup;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.jsfserver.util.tempfile.TempFileManager;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.workplace.IWorkpageAwarePageBean;
import org.daltenia.workplace.IWorkpageDispatcher;

/**
 * Editor for sjrxml
 */
@CCGenClass(expressionBase = "#{d.CCSjrxmlEditor}")
public class CCSjrxmlEditor extends PageBeanComponent implements Serializable, ICCEEConstants, IWorkpageAwarePageBean {
    // listener to the component
    private IListener m_listener;
    // sub components
    CCSimpleXMLEditor m_sxmlEditor;
    CCXYEditor m_xyEditor;
    // logic components
    SjrxmlLogic m_logic = new SjrxmlLogic();
    XYContentRenderer m_xyContentRenderer = new XYContentRenderer();
    // listener of the editor (to react on selection of xy content)
    CCXYEditor.IListener m_editorListener;
    // prevents selection events from bouncing between the two editors
    boolean m_justProcessingSelection = false;
    // selected tab in working
    int m_tabValue = TABVALUE_EDITOR;
    static final int TABVALUE_EDITOR = 0;
    static final int TABVALUE_PDF = 1;
    static final int TABVALUE_HTML = 2;
    // URLs showing the current PDF / HTML preview
    String m_pdfURL = "about:blank";
    String m_htmlURL = "about:blank";
    // messages_ui to show messages
    CCSjrxmlEditorMessagesUI m_messagesUI = new CCSjrxmlEditorMessagesUI();
    // height / width of the whole component
    String m_height = "100%";
    String m_width = "100%";
    // data browser pane fixed width
    int m_dataBrowserWidth = 290;
    // data browser
    CCDynDataBrowser m_dddBrowser = new CCDynDataBrowser();
    // form id (basis for export id when creating the PDF)
    String m_formId = "undefined";
    // context for reading dynamic data
    DynDataReaderContext m_ddrContext;
    // palette pointer (embedded into the editor)
    CCSjrxmlPalette m_palette = new CCSjrxmlPalette();
    // id for dynamic data definition
    String m_dddId = "undefined";
    // constants
    private static double PIXEL_PER_CM = 28.346457;
    private static String COLOR_GRID_LIGHT = "#00000008";
    private static String COLOR_GRID = "#00000010";
    private static String COLOR_GRID_SIDE = "#00000020";
    //
    // constructor
    //
    public CCSjrxmlEditor() {
        m_sxmlEditor = new CCSimpleXMLEditor();
        m_xyEditor = new CCXYEditor();
        //
        // set default grid and background
        //
        String ppcm = ValueManager.convertObject2ValueString(PIXEL_PER_CM);
        // PIXEL_PER_CM is 72 / 2.54, the points in one centimetre. The five-centimetre step is
        // about 141.73.
        String ppcm5 = ValueManager.convertObject2ValueString(PIXEL_PER_CM * 5);
        // Header and left ruler use a one-centimetre grid in the stronger side colour.
        m_xyEditor.setDrawCommandsHeader(ValueManager.encodeMethod("grid", ppcm, ppcm, COLOR_GRID_SIDE));
        m_xyEditor.setDrawCommandsLeft(ValueManager.encodeMethod("grid", ppcm, ppcm, COLOR_GRID_SIDE));
        // The body overlays a light one-centimetre grid and a darker five-centimetre grid, joined
        // by ";" as two draw commands.
        m_xyEditor.setDrawCommandsBody( 
                ValueManager.encodeMethod("grid", ppcm, ppcm, COLOR_GRID_LIGHT)
                +";"
                + ValueManager.encodeMethod("grid", ppcm5, ppcm5, COLOR_GRID) );
        //
        // set default scaling to 150%
        //
        m_xyEditor.setScalePercentage(150);
    }
    IWorkpageDispatcher m_dispatcher;
    public void setWorkpageDispatcher(IWorkpageDispatcher dispatcher) {
        m_dispatcher = dispatcher;
        // The dispatcher is passed on to the data browser as well.
        m_dddBrowser.setWorkpageDispatcher(dispatcher);
    }
    /**
     * root expression of the component
     */
    public String getRootExpressionUsedInPage() {
        return "#{d.CCSjrxmlEditor}";
    }
    //
    // getters / setters of properties
    //
    public boolean getRenderedEditor() {
        // Exactly one of the three panes is rendered, chosen by m_tabValue; any other value
        // renders none.
        return m_tabValue == TABVALUE_EDITOR;
    }
    public boolean getRenderedPdf() {
        return m_tabValue == TABVALUE_PDF;
    }
    public boolean getRenderedHtml() {
        return m_tabValue == TABVALUE_HTML;
    }
    public String getPdfURL() {
        return m_pdfURL;
    }
    public String getHtmlURL() {
        return m_htmlURL;
    }
    public CCSjrxmlPalette getPalette() {
        return m_palette;
    }
    public String getHeight() {
        return m_height;
    }
    public void setHeight(String value) {
        m_height = value;
    }
    public String getWidth() {
        return m_width;
    }
    public void setWidth(String value) {
        m_width = value;
    }

    /**
     * prepare method: needs to be called with the sjrxml XML and the XML meta data used by the editor
     */
    public void prepare(String formId, String xml, String xmlMetaData, String dddId, DynDataReaderContext ddrContext, IListener listener) {
        m_formId = formId;
        m_dddId = dddId;
        m_ddrContext = ddrContext;
        // data dictionary data used
        SXMLMetaData md = SXMLLogic.parseMetaData(xmlMetaData);
        //
        // define editor listener value (same logic then below in the editor based on XML)
        //
        m_editorListener = new CCXYEditor.IListener() {
            @Override
            public void reactOnSelected(Set<IXYContent> xyContents) {
                // Guard against echo: selecting XML elements in the XML editor fires its
                // reactOnSelection, which would select XY contents again and call back into this
                // method.
                if (m_justProcessingSelection == true)
                    return;
                try {
                    // The flag is set before passing the selection on, so the XML editor's
                    // callback returns at once instead of re-selecting here.
                    m_justProcessingSelection = true;
                    Set<SimpleXMLElement> elements = new HashSet<SimpleXMLElement>();
                    for (IXYContent xyContent : xyContents)
                        elements.add(((XYContentSJRXMLElement) xyContent).getXmlElement());
                    m_sxmlEditor.selectXMLElements(elements);
                } finally {
                    // Reset in finally so an exception during selection does not leave the flag
                    // set, which would silently block all later selection sync in both directions.
                    m_justProcessingSelection = false;
                }
            }

            @Override
            public void reactOnContentUpdate() {
                // Content changes in the XY editor rebuild the drawing from the XML, so the XML
                // stays the single source of what is drawn.
                updateXYEditorFromSXMLEditor();
            }

            @Override
            public void reactOnNewXMLElement(SimpleXMLElement parent, SimpleXMLElement newChild) {
                // Elements created in the XY editor are inserted through the XML editor, so they
                // become part of the XML tree the drawing is built from.
                m_sxmlEditor.addNewElement(parent, newChild);
            }
        };
        // prepare with an empty list of XYContents first
        m_xyEditor.prepare(m_xyContentRenderer, new ArrayList<IXYContent>(), m_editorListener);
        //
        // define listener for editor (used by the listener to pass selection from the XML structure to the XY editor)
        //
        m_sxmlEditor.prepare(md, xml, new CCSimpleXMLEditor.DefaultListener() {
            @Override
            public void reactOnXmlUpdate() {
                //
                // build correct image after change of XML
                //
                updateXYEditorFromSXMLEditor();
            }

            @Override
            public void reactOnSelection(Set<SimpleXMLElement> xmlElements) {
                // Same echo guard as in the XY editor listener: a selection that came from the XY
                // editor is not passed back to it.
                if (m_justProcessingSelection == true)
                    return;
                try {
                    m_justProcessingSelection = true;
                    if (m_xyEditor != null) {
                        Set<IXYContent> xyContents = new HashSet<IXYContent>();
                        for (SimpleXMLElement xmlElement : xmlElements) {
                            // XY contents are matched to XML elements by object identity,
                            // searching the whole content tree.
                            xyContents.add(findXYContent(xmlElement, m_xyEditor.getXyContents()));
                        }
                        m_xyEditor.selectXYContents(xyContents);
                    }
                } finally {
                    m_justProcessingSelection = false;
                }
            }

            @Override
            public void reactOnXMLElementCreated(SimpleXMLElement xmlElement) {
                // react on element created (presets default values)
                m_logic.updateNewElement(xmlElement);
            }

            @Override
            public void reactOnNodeCreatedByCopyFromOtherNode(SimpleXMLElement createdElement, SimpleXMLElement movedElement, SimpleXMLElement toElement,
                    ENUMDropPosition position) {
                // react on element created by copy
                m_logic.updateElementCreatedByCopy(createdElement, movedElement, toElement, position);
            }
        });
        // refresh
        updateXYEditorFromSXMLEditor();
        //
        // define listener for MessagesPage: used to select XML elements in selection of check messages
        //
        m_messagesUI.prepare(new CCSjrxmlEditorMessagesUI.IListener() {
            @Override
            public void reactOnSelection(SimpleXMLElement[] xmlElements) {
                // pass on selection
                Set<SimpleXMLElement> se = new HashSet<SimpleXMLElement>();
                for (SimpleXMLElement element : xmlElements) {
                    se.add(element);
                }
                m_sxmlEditor.selectXMLElements(se);
            }

        });
        // initialize browser
        updateDynDataBrowser();
        // define listener as last step (so that in case of exception the listener is not touched)
        m_listener = listener;
    }
    //
    // access to browser
    //
    public CCDynDataBrowser getDddBrowser() {
        return m_dddBrowser;
    }
    //
    // properties of the pagebean (properties, buttons, items)
    //
    public int getDataBrowserWidth() {
        return m_dataBrowserWidth;
    }
    public void setDataBrowserWidth(int value) {
        m_dataBrowserWidth = value;
    }
    //
    // INHERITED METHODS
    //
    public void initializePageBean(Map<String, String> initData) {
        super.initializePageBean(initData);
        PojoManager.transferStringMapDataIntoPojoChangesOnly(initData, this, false);
    }
    public void onBeforeRendering() {
    }
    //
    // getters for pagebean component and children
    //
    public CCSimpleXMLEditor getSxmlEditor() {
        return m_sxmlEditor;
    }
    public CCXYEditor getXyEditor() {
        return m_xyEditor;
    }
    public CCSjrxmlEditorMessagesUI getMessagesUI() {
        return m_messagesUI;
    }
    //
    // getters / setters of properties
    //
    public int getTabValue() {
        return m_tabValue;
    }
    public void setTabValue(int value) {
        m_tabValue = value;
    }
    //
    // button actions
    //
    public void onTabAction(ActionEvent event) {
        // Switching to the PDF or HTML tab first runs the check, so check messages show next to
        // the preview. The editor tab needs no action.
        switch (m_tabValue) {
        case TABVALUE_PDF:
            checkCurrentContent();
            showPDF();
            break;
        case TABVALUE_HTML:
            checkCurrentContent();
            showHTML();
            break;
        default:
        }
    }

    public void onCheckAction(ActionEvent event) {
        checkCurrentContent();
    }
    //
    // external access methods for hosting code (to access current status of editor)
    //
    public String getCurrentXml() {
        return m_sxmlEditor.getXml();
    }
    public SimpleXMLElement getCurrentSimpleXml() {
        return m_sxmlEditor.getSimpleXml();
    }
    public String getCurrentDynamicDataDefinitionXml() {
        return m_dddBrowser.getCurrentXml();
    }
    /*
     * Show JRXML for the current inputs
     * */
    public void onShowJrxmlAction(ActionEvent event) {
        try {
            // xml with the structure
            String sjrxml = getCurrentXml();
            // create jrxml
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(sjrxml);
            CCShowText ui = new CCShowText();
            ui.prepare(null);
            ui.setText(jrxml);
            ui.resetFilteredText();
            ui.onBeforeRendering();
            ModelessPopup p = openModelessPopup(ui, "", 1000, 800, new ModelessPopup.IModelessPopupListener() {
                @Override
                public void reactOnPopupClosedByUser() {
                    closePopup(ui);
                }
            });
            p.setUndecorated(true);
            p.setCloseonclickoutside(true);
            p.setSizeableIfUndecorated(true);
        } catch (Throwable t) {
            // log
            CLog.L.log(LL_INF, "Problem creating JRXML", t);
            // message to statusbar
            Statusbar.outputError("Problem when creating JRXML: " + t, ValueManager.getStackstraceString(t));
        }
        
    }
    //
    // private methods
    //
    private void checkCurrentContent() {
        // create checker
        SimpleXMLElement top = m_sxmlEditor.getSimpleXml();
        List<SJRXMLCheckerResultItem> messages = null;
        // Without a root element the messages are replaced by an empty list, which clears earlier
        // results.
        if (top != null)
            messages = new SJRXMLChecker().checkXml(top).getItems();
        else
            messages = new ArrayList<SJRXMLCheckerResultItem>();
        // show the result
        m_messagesUI.showMessages(messages);

    }

    private void showHTML() {
        // Reset first so that a failed export shows a blank page instead of the previous preview.
        m_htmlURL = "about:blank";
        try {
            // current XML
            String xml = m_sxmlEditor.getXml();
            // create the HTML
            JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();
            Object dataObject = createDataObject();
            // Unlike the PDF export, no export id is passed for HTML.
            byte[] bytes = logic.exportHtmlBytes(null, xml, dataObject);

            m_htmlURL = TempFileManager.saveTempFile("demo.html", bytes);
        } catch (Throwable t) {
            // log
            CLog.L.log(CLog.LL_INF, "Problem creating HTML", t);
            // message to statusbar
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
            // show error chain in messages
            showErrorInMessages(t);
        }
    }

    private void showErrorInMessages(Throwable t) {
        // create result to show in messages
        List<SJRXMLCheckerResultItem> messages = new ArrayList<SJRXMLCheckerResultItem>();
        // Walks the cause chain and adds one message per throwable, outermost first.
        Throwable current = t;
        while (true) {
            SJRXMLCheckerResultItem message = new SJRXMLCheckerResultItem();
            String text = current.getMessage();
            // Throwables without a message fall back to toString, which at least names the
            // exception class.
            if (text == null)
                text = current.toString();
            // Line breaks are flattened to ", " so the message itself stays on one line before the
            // stack trace is appended.
            text = text.replace("\r", "");
            text = text.replace("\n", ", ");
            // Every entry carries the stack trace of the outermost throwable t, not of current.
            text += "\n\n" + ValueManager.getStackstraceString(t);
            message.setErrorText(text);
            messages.add(message);

            // Stops at the end of the chain or at a throwable that names itself as its own cause.
            if (current.getCause() == null || current.getCause() == current)
                break;
            current = current.getCause();
        }
        m_messagesUI.showMessages(messages);
    }

    private void showPDF() {
        // Reset first so that a failed export shows a blank page instead of the previous preview.
        m_pdfURL = "about:blank";
        try {
            // current XML
            String xml = m_sxmlEditor.getXml();
            // create the PDF
            JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();
            Object dataObject = createDataObject();
            // The export id is derived from the form id, see buildExportId.
            byte[] bytes = logic.exportPdfBytes(buildExportId(), xml, dataObject);

            m_pdfURL = TempFileManager.saveTempFile("preview.pdf", bytes);
        } catch (Throwable t) {
            // log
            CLog.L.log(CLog.LL_INF, "Problem creating PDF", t);
            // message to statusbar
            Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
            // show error chain in messages
            showErrorInMessages(t);
        }
    }

    /**
     * Build ID for the PDF export
     */
    private String buildExportId() {
        // Turns the form id into a string usable as a file name, since it names the exported PDF.
        return ValueManager.convertStringIntoFileName(m_formId);
    }

    /*
     * Create the data object to be used for preview
     */
    private Object createDataObject() {
        // A hosting listener supplies the preview data. Only without a listener is a map built
        // from the browser's current data definition.
        if (m_listener != null)
            return m_listener.createPreviewDataObject();
        // create the DDD data map
        Map<String, Object> map = new HashMap<String, Object>();
        DynDataDefinition ddd = m_dddBrowser.getCurrentDynDataDefinition();
        // Uses a fresh reader context here, not m_ddrContext.
        return new DynDataReader(new DynDataReaderContext()).createDynDataMapFromMap(ddd, map);
    }

    /**
     * Depth-first search through the XY content tree, comparing XML elements by identity (==, not
     * equals). Returns null when no content wraps the element.
     */
    private IXYContent findXYContent(SimpleXMLElement element, List<IXYContent> xyContents) {
        for (IXYContent xyContent : xyContents) {
            XYContentSJRXMLElement xyc = (XYContentSJRXMLElement) xyContent;
            if (xyc.getXmlElement() == element)
                return xyc;
            IXYContent childResult = findXYContent(element, xyc.getChildren());
            if (childResult != null) {
                return childResult;
            }

        }
        return null;
    }

    private void updateXYEditorFromSXMLEditor() {
        Statusbar.outputSuccess("UPDATE" + System.currentTimeMillis());
        //
        // retrieve the content using the logic class
        //
        SimpleXMLElement xmlElement = m_sxmlEditor.getSimpleXml();
        List<IXYContent> xyContents = m_logic.transferXmlIntoXYContent(xmlElement);
        // The root element must be present here. Its "margin" value defines the page margin of the
        // XY editor.
        XYMargin margin = new XYMargin(xmlElement.getValue("margin"));
        //
        // build list of selected simple XML elements (to re-set the selection - if possible)
        //
        Set<IXYContent> selectedXys = m_xyEditor.getSelectedXYContent();
        Set<SimpleXMLElement> selectedElements = findSimpleXMLElementsFromXYContent(selectedXys);
        //
        // let the CC XY Editor build the content
        //
        m_xyEditor.setPageMargin(margin);
        m_xyEditor.prepare(m_xyContentRenderer, xyContents, m_editorListener);
        //
        // set selected XYContent from simple XML elements (only those that have been there already)
        //
        Set<IXYContent> newSelectedXys = findSelectedXYContentFromSimpleXMLElements(xyContents, selectedElements);
        m_xyEditor.selectXYContents(newSelectedXys);
    }

    private Set<IXYContent> dumpXYContent(List<IXYContent> content) {
        // Flattens the content tree into one set so nested contents are matched too.
        Set<IXYContent> result = new HashSet<IXYContent>();
        for (IXYContent xy : content)
            dumpXYContent(xy, result);
        return result;
    }

    private void dumpXYContent(IXYContent content, Set<IXYContent> result) {
        result.add(content);
        for (IXYContent child : content.getChildren())
            dumpXYContent(child, result);
    }

    private Set<IXYContent> findSelectedXYContentFromSimpleXMLElements(List<IXYContent> xys, Set<SimpleXMLElement> selectedElements) {
        Set<IXYContent> all = dumpXYContent(xys);
        Set<IXYContent> result = new HashSet<IXYContent>();
        for (IXYContent xy : all) {
            // Contents of other types carry no XML element and are skipped.
            if ((xy instanceof XYContentSJRXMLElement) == false)
                continue;
            SimpleXMLElement el = ((XYContentSJRXMLElement) xy).getXmlElement();
            if (selectedElements.contains(el))
                result.add(xy);
        }
        return result;
    }

    private Set<SimpleXMLElement> findSimpleXMLElementsFromXYContent(Set<IXYContent> xys) {
        Set<SimpleXMLElement> result = new HashSet<SimpleXMLElement>();
        for (IXYContent xy : xys) {
            if ((xy instanceof XYContentSJRXMLElement) == false)
                continue;
            SimpleXMLElement el = ((XYContentSJRXMLElement) xy).getXmlElement();
            result.add(el);
        }
        return result;
    }

    /**
     * Without a hosting listener a refresh request does nothing. The XML returned by the listener
     * is not used; updateDynDataBrowser reads the definition from persistence by m_dddId.
     */
    private void refreshDynDataBrowser() {
        if (m_listener != null) {
            // read the new XML from the listener now
            m_listener.readRefreshedDynDataDefinitionXml();
            // and update the DDD browser
            updateDynDataBrowser();
        }
    }

    private void updateDynDataBrowser() {
        // create dyn data definition
        String xml = null;
        // With no id, or no stored XML for it, the browser falls back to the demo definition.
        if (m_dddId != null) {
            DataDynDataDefinition dddd = SjrxmlPersistence.instance().readDataDynData(m_dddId);
            xml = dddd == null ? null : dddd.getXml();
        }
        // create DDD from XML (or demo if necessary)
        DynDataDefinition ddd = null;
        if (xml != null)
            ddd = DynDataUtil.parseDynDataDefinitionXml(xml);
        else
            ddd = DynDataUtil.createDemoDDD();
        // proceed with DDD browser
        m_dddBrowser.prepare(ddd, m_ddrContext, m_dddId, new CCDynDataBrowser.IListener() {
            @Override
            public void reactOnRefreshRequested() {
                refreshDynDataBrowser();
            }

            @Override
            public void reactOnDynDataChanged(DynDataDefinition ddd) {
                saveUpdatedDynDataDefinition(ddd);
                Statusbar.outputSuccess(SJRXMLLit.lit("msgDataDefinitionSaved"));
            }
        });
    }
    /**
     * Reads the stored record, or starts one for m_dddId if none is stored, replaces only its XML
     * and saves it back, then rebuilds the browser from the stored state.
     */
    protected void saveUpdatedDynDataDefinition(DynDataDefinition ddd) {
        DataDynDataDefinition dddd = SjrxmlPersistence.instance().readDataDynData(m_dddId);
        if (dddd == null) {
            dddd = new DataDynDataDefinition();
            dddd.setId(m_dddId);
        }
        String xml = DynDataUtil.marshalDynDataDefinition(ddd);
        dddd.setXml(xml);
        SjrxmlPersistence.instance().saveDataDynData(dddd);
        // and update the DDD browser
        updateDynDataBrowser();
    }
    //
    // listener to be implemented by the hosting code
    //
    public interface IListener extends Serializable {

        /**
         * Called when the data browser asks for a refresh; this editor ignores the returned XML.
         */
        String readRefreshedDynDataDefinitionXml();
        
        /**
         * Data object for the PDF and HTML previews. When a listener is set, it replaces the map
         * built from the data definition.
         */
        Object createPreviewDataObject();

    }
}
