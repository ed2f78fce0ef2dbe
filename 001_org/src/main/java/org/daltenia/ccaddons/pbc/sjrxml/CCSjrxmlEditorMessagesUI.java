/*
 * Shows checker result items in a grid and forwards user actions on them. showMessages rebuilds
 * the grid with one GridItem per result, and each item computes a CSV-encoded list of its XML
 * element names once, at construction. Selecting a row passes the item's XML elements to the
 * listener set by prepare. Executing a row opens the error text in a popup through
 * openMessageTextInPopup.
 */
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

@CCGenClass(expressionBase = "#{d.CCSjrxmlEditorMessagesUI}")
public class CCSjrxmlEditorMessagesUI extends PageBean implements Serializable
{

    //-----------------------------------------------------------
    // Interface to be implemented by navigation listeners of this page
    // bean.
    //-----------------------------------------------------------
    public static interface IListener extends Serializable
    {
        public void reactOnSelection(SimpleXMLElement[] xmlElements);
    }

    //-----------------------------------------------------------
    // Helper structures, typically as embded classes in order to lock
    // them
    // into hosting object
    //-----------------------------------------------------------
    public class GridItem extends FIXGRIDItem implements Serializable
    {

        /**
         * May be null; the message and attribute getters then return null.
         */
        SJRXMLCheckerResultItem i_item;

        /**
         * Stays null when there is no item or the item has no XML elements; otherwise it is set
         * once in the constructor and later changes to the item do not update it.
         */
        String                  i_elementName = null;

        public GridItem(SJRXMLCheckerResultItem item)
        {
            i_item = item;
            calculateElementName();
        }

        public String getMessage()
        {
            return i_item != null ? i_item.getErrorText() : null;
        }

        public String getElement()
        {
            return i_elementName;
        }

        public String getAttribute()
        {
            return i_item != null ? i_item.getAttributeName() : null;
        }

        /**
         * Does nothing until prepare has set a listener; the elements passed are the ones the
         * checker attached to this message.
         */
        public void onRowSelect()
        {
            if (m_listener != null)
                m_listener.reactOnSelection(i_item.getXmlElements());
        }

        public void onRowExecute()
        {
            openMessageTextInPopup(i_item.getErrorText());
        }

        /**
         * For elements named a and b, the list [a, b] is encoded by ValueManager.encodeCSV into
         * the single string returned by getElement.
         */
        private void calculateElementName()
        {
            if (i_item == null)
                return;
            if (i_item.getXmlElements() == null || i_item.getXmlElements().length == 0)
                return;
            List<String> items = new ArrayList<String>();
            for (SimpleXMLElement element : i_item.getXmlElements())
            {
                items.add(element.getName());
            }
            i_elementName = ValueManager.encodeCSV(items);
        }

    }

    //-----------------------------------------------------------
    // Instances
    //-----------------------------------------------------------
    private IListener                     m_listener;

    /**
     * Holds one GridItem per message from the last showMessages call; the page reads it through
     * getGrid.
     */
    FIXGRIDListBinding<GridItem> m_grid = new FIXGRIDListBinding();

    //-----------------------------------------------------------
    // Init methods
    //-----------------------------------------------------------

    @Override
    public String getPageName()
    {
        return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlEditorMessages.xml";
    }

    @Override
    public String getRootExpressionUsedInPage()
    {
        return "#{d.CCSjrxmlEditorMessagesUI}";
    }

    //-----------------------------------------------------------
    // Prepare for operation
    //-----------------------------------------------------------
    public void prepare(IListener listener)
    {
        m_listener = listener;

    }

    //-----------------------------------------------------------
    // Public methods
    //-----------------------------------------------------------
    public void showMessages(List<SJRXMLCheckerResultItem> messages)
    {
        // Clearing first makes each call replace the previous messages rather than add to them.
        m_grid.getItems().clear();
        for (SJRXMLCheckerResultItem message : messages)
        {
            GridItem gi = new GridItem(message);
            m_grid.getItems().add(gi);
        }
    }
  

    //-----------------------------------------------------------
    // Properties of the object (getters/setters and related methods)
    //-----------------------------------------------------------
    public FIXGRIDListBinding<GridItem> getGrid()
    {
        return m_grid;
    }

    /**
     * Called from each grid row's execute action; passes this page bean, the title Message text
     * and the error text to CCShowText.
     */
    public void openMessageTextInPopup(String errorText)
    {
        CCShowText.openPopupInstance(this, "Message text", errorText);
    }

}
