package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccaddons.pbc.text.CCShowText;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResultItem;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.elements.impl.FIXGRIDItem;
import org.daltenia.jsfserver.elements.impl.FIXGRIDListBinding;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Shows the messages found when checking the Sjrxml structure. The CCSjrxmlEditor embeds this
 * pagebean; selecting a message selects the corresponding SimpleXML elements in the editor.
 */
@CCGenClass( expressionBase = "#{d.CCSjrxmlEditorMessagesUI}")
public class CCSjrxmlEditorMessagesUI extends PageBean implements Serializable {

    //
    // EXTERNAL ENTRY METHODS
    // 
    @Override
    public String getPageName() {
        return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlEditorMessages.xml";
    }
    /**
     * root expression of the pagebean
     */
    public String getRootExpressionUsedInPage() {
        return "#{d.CCSjrxmlEditorMessagesUI}";
    }
    /*
     * to be called with implementation of listener that can react on the selection of a message
     * (receives the XML elements the message refers to)
     */
    private IListener m_listener;
    public void prepare(IListener listener) {
        m_listener = listener;
    }
    /**
     * call this method to "fill" the messages window
     */
    public void showMessages(List<SJRXMLCheckerResultItem> messages) {
        // Replaces the whole grid content; an empty list clears it.
        m_grid.getItems().clear();
        for (SJRXMLCheckerResultItem message : messages) {
            // One row per message, in the order given.
            m_grid.getItems().add( new GridItem(message));
        }
    }
    //
    // LISTENER
    //
    public interface IListener extends Serializable {
        public void reactOnSelection(SimpleXMLElement[] xmlElements);
    }
    //
    // MESSAGES GRID
    //
    public class GridItem extends FIXGRIDItem implements Serializable {
        SJRXMLCheckerResultItem i_item;
        /**
         * Stays null when the message refers to no XML element, leaving the element column empty.
         */
        String i_elementName = null;
        public GridItem(SJRXMLCheckerResultItem item) {
            i_item = item;
            calculateElementName();
        }        
        public String getMessage() { 
            return i_item != null ? i_item.getErrorText() : null;}
        public String getElement() {return i_elementName;}
        public String getAttribute() { return i_item != null ? i_item.getAttributeName() : null;}
        public void onRowSelect () {
            // Without a listener, selecting a row has no effect. The message's XML elements are
            // passed on as they are.
            if (m_listener != null)
                m_listener.reactOnSelection(i_item.getXmlElements());
        }
        public void onRowExecute () {
            // Shows the full error text in a popup; for export errors this text includes a stack
            // trace.
            openMessageTextInPopup(i_item.getErrorText());
        }
        private void calculateElementName() {
            if (i_item == null)
                return;
            if (i_item.getXmlElements() == null || i_item.getXmlElements().length == 0)
                return;
            List<String> items = new ArrayList<String>();
            for (SimpleXMLElement element : i_item.getXmlElements())
                items.add(element.getName());
            // The names of all referenced elements are joined as CSV into one cell, so a message
            // about two elements shows both names.
            i_elementName = ValueManager.encodeCSV(items);
        }
    }
    FIXGRIDListBinding<GridItem> m_grid = new FIXGRIDListBinding<GridItem>();
    public FIXGRIDListBinding<GridItem> getGrid() {
        return m_grid;
    }
    //
    // MESSAGE TEXT POPUP HANDLING
    //
    public void openMessageTextInPopup(String errorText) {
        CCShowText.openPopupInstance(this, "Message text", errorText);
    }
}
