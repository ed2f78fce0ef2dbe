/*
 * Edits a DynDataDefinition tree inside a page bean. prepare stores the definition, reader context
 * and listener, builds a FIXGRID tree of TreeNode items that mirrors the definition's child lists,
 * and selects the top item. Selecting a row hands that node's definition to a shared
 * CCDynDataDetail. Popup commands and drag-and-drop add, remove or move nodes, changing the tree
 * item and the definition's child list together so both keep the same order. OK and Test build a
 * preview data object from the definition and report the outcome, while XML editing and
 * test-object import replace the whole definition and rebuild the tree.
 */
package org.daltenia.ccaddons.pbc.dyndata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.CCMasterDetail;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicToolset;
import org.daltenia.ccaddons.pbc.text.CCEditText;
import org.daltenia.ccaddons.pbc.text.CCShowText;
import org.daltenia.ccee.dyndata.DynDataInstanceToMetaData;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.elements.events.BaseActionEventDrop;
import org.daltenia.jsfserver.elements.events.BaseActionEventPopupMenuItem;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeItem;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Editor for DynDataDefinitions.
 */
@CCGenClass (expressionBase="#{d.CCDynDataEditor}")
public class CCDynDataEditor
        extends PageBeanComponent
        implements Serializable {

    // Values for m_tlIndex and m_currentTlIndex; both start at TLINDEX_TREE.
    static final int TLINDEX_TREE = 0;
    static final int TLINDEX_XML = 1;

    FIXGRIDTreeBinding<TreeNode> m_tree = new FIXGRIDTreeBinding<TreeNode>();

    CCMasterDetail m_masterDetailUI = new CCMasterDetail();

    // Root definition being edited; updateDdd and importTestObjectStructure replace it, and every
    // replacement is followed by a tree rebuild.
    DynDataDefinition m_ddd;

    /**
     * Definition of the currently selected tree node
     */
    DynDataDefinition m_selectedDdd;

    // Tree item for m_ddd, created as a child of the binding's root item; it stays null until
    // prepare runs, so selectNode needs prepare first.
    TreeNode m_top;

    // Stays null until the first row selection, then the same instance is re-prepared for every
    // later selection.
    CCDynDataDetail m_detailUI = null;

    DynDataReaderContext m_ddrContext;

    boolean m_showFooter = false;

    boolean m_showHeader = false;

    // Index chosen by the page through setTlIndex; m_currentTlIndex holds the last one applied by
    // onTlAction.
    int m_tlIndex = TLINDEX_TREE;

    int m_currentTlIndex = TLINDEX_TREE;

    // Per-instance prefix for drag and drop strings, so a drop is acted on only when its drag info
    // came from this editor; for example, counter 7 gives drag info "7:DATA".
    String m_dragSendPrefix = UniqueIdCreator.createCounter() + "";

    @Override
    public String getRootExpressionUsedInPage() {
        return "#{d.CCDynDataEditor}";
    }

    private IListener m_listener;

    // ddd must not be null, because updateTree walks its children when building the tree.
    public void prepare(
            DynDataDefinition ddd,
            DynDataReaderContext ddrContext,
            IListener listener) {
        m_ddd = ddd;
        m_ddrContext = ddrContext;
        m_listener = listener;
        updateTree();
        selectTopItem();

    }

    // Searches depth-first from the top node; an unknown id leaves the current selection
    // unchanged.
    public void selectNode(String dddId) {
        TreeNode node = m_top.findNodeWithDDDId(dddId);
        if (node != null) {
            m_tree.deselectCurrentSelection();
            m_tree.selectItem(node);
        }
    }

    public boolean getShowFooter() {
        return m_showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        m_showFooter = showFooter;
    }

    public boolean getShowHeader() {
        return m_showHeader;
    }

    public void setShowHeader(boolean value) {
        m_showHeader = value;
    }

    public FIXGRIDTreeBinding<TreeNode> getTree() {
        return m_tree;
    }

    public CCMasterDetail getMasterDetailUI() {
        return m_masterDetailUI;
    }

    public CCDynDataDetail getDetailUI() {
        return m_detailUI;
    }

    public DynDataDefinition getDynDataDefintion() {
        return m_ddd;
    }

    public void onCancelAction(ActionEvent event) {
        if (m_listener != null)
            m_listener.reactOnCancel();
    }

    // A failed test does not block OK: the user can accept anyway (Yes) or open the test protocol
    // instead (No). The protocol gathered here is discarded.
    public void onOKAction(ActionEvent event) {
        // test current data object before accepting
        boolean testResult = testCurrentInstance(new StringBuffer());
        if (!testResult)
            YESNOPopup.createInstance(SJRXMLLit.lit("yntitTestFailed"), SJRXMLLit.lit("ynmsgTestFailed"), new YESNOPopup.IYesNoListener() {

                @Override
                public void reactOnYes() {
                    processOKExecute();

                }

                @Override
                public void reactOnNo() {
                    onTestAction(null);

                }
            });
        else
            processOKExecute();
    }

    private void processOKExecute() {
        if (m_listener != null)
            m_listener.reactOnOK();
    }

    public void onTestAction(ActionEvent event) {
        StringBuffer protocol = new StringBuffer();
        testCurrentInstance(protocol);
        CCShowText.openPopupInstance(this, "Test protocol", protocol.toString());

    }

    // Asks for confirmation first, because the import replaces the current definition with one
    // derived from a test instance.
    public void onImportTestAction(ActionEvent event) {
        YESNOPopup.createInstance(SJRXMLLit.lit("yntitImportOverwrite"), SJRXMLLit.lit("ynmsgImportOverwrite"), new YESNOPopup.IYesNoListener() {

            @Override
            public void reactOnYes() {
                importTestObjectStructure();

            }

            @Override
            public void reactOnNo() {
            }
        });
    }

    public int getTlIndex() {
        return m_tlIndex;
    }

    public void setTlIndex(int value) {
        m_tlIndex = value;
    }

    // Only records the newly chosen index; picking the same index again does nothing.
    public void onTlAction(ActionEvent event) {
        if (m_currentTlIndex == m_tlIndex)
            return;
        m_currentTlIndex = m_tlIndex;
    }

    // Opens the marshalled definition as editable text. checkText accepts only text that parses to
    // a non-null definition and reports parse exceptions on the status bar, so only accepted text
    // reaches updateDdd.
    public void onXMLAction(ActionEvent event) {
        String xml = JAXBUtil.marshalSimpleObject(m_ddd);
        CCEditText.openAsPopup(this, xml, new CCEditText.IListener() {

            @Override
            public void reactOnOK(String text) {
                updateDdd(text);
            }

            @Override
            public void reactOnCancel() {
            }

            @Override
            public boolean checkText(String text) {
                try {
                    DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(text);
                    if (ddd != null)
                        return true;
                    else
                        return false;
                }
                catch (Throwable t) {
                    Statusbar.outputAlert("Problem parsing XML: " + t.toString(), "", ValueManager.getStackstraceString(t));
                    return false;
                }
            }
        });
    }

    private void updateDdd(String text) {
        DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(text);
        m_ddd = ddd;
        updateTree();
        selectTopItem();
    }

    private void updateTree() {
        // Old items are cleared first; otherwise the previous tree would stay beside the new top
        // node.
        m_tree.getRootNode().removeAllChildNodes(true);
        m_top = new TreeNode(m_ddd, m_tree.getRootNode());
        m_top.createSubNodes();
    }

    private void selectTopItem() {
        if (m_top != null)
            m_tree.selectItem(m_top);
    }

    // Records the selected definition, notifies the master-detail UI, and prepares the detail view
    // with a listener that can report the node's ancestors.
    private void showDetails(final TreeNode treeNode) {
        m_selectedDdd = treeNode.i_ddd;
        m_masterDetailUI.notifyMasterDetail();
        if (m_detailUI == null)
            m_detailUI = new CCDynDataDetail();
        m_detailUI.prepare(m_ddrContext, treeNode.i_ddd, new CCDynDataDetail.IListener() {

            @Override
            public List<DynDataDefinition> findParentDynDataDefinitions() {
                // Walks up from the selected node, collecting the definition of each TreeNode
                // ancestor, nearest first. It stops at a null parent or at the binding's root
                // item, which is not a TreeNode. For example, selecting C under B under top A
                // gives [B, A].
                List<DynDataDefinition> result = new ArrayList<DynDataDefinition>();
                TreeNode currentTreeNode = treeNode;
                while (true) {
                    Object parentObject = currentTreeNode.getParentNode();
                    if (parentObject == null)
                        break;
                    if (parentObject instanceof TreeNode)
                        ;
                    else
                        break;
                    TreeNode parentTreeNode = (TreeNode) parentObject;
                    result.add(parentTreeNode.i_ddd);
                    currentTreeNode = parentTreeNode;
                }
                return result;
            }
        });
    }

    // Builds a preview instance from the current definition, derives a new definition from that
    // instance and the old one, then re-runs prepare with it. On any failure the error is logged
    // and shown, and the current definition stays as it was.
    private void importTestObjectStructure() {
        try {
            DynDataMap root = SjrxmlLogicToolset.createPreviewDataObject(m_ddrContext, m_ddd);
            DynDataDefinition ddd = DynDataInstanceToMetaData.createMetaDataFromInstance(root, m_ddd);
            prepare(ddd, m_ddrContext, m_listener);
        }
        catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem importing test object structure", t);
            Statusbar.outputError(t.toString());
        }
    }

    // Appends a readable protocol to the buffer. Returns true only when the preview object was
    // built; any Throwable adds its stack trace and yields false.
    private boolean testCurrentInstance(StringBuffer protocol) {
        try {
            protocol.append("Reading data object...\n");
            DynDataMap root = SjrxmlLogicToolset.createPreviewDataObject(m_ddrContext, m_ddd);
            protocol.append("Reading data object finished.\n");
            protocol.append("Content of data object is:\n\n");
            protocol.append(root.toString(0));
            return true;
        }
        catch (Throwable t) {
            protocol.append("Problem occurred when executing test.\n");
            protocol.append(ValueManager.getStackstraceString(t));
        }
        return false;
    }

    static public interface IListener
            extends Serializable {

        public void reactOnOK();

        public void reactOnCancel();

    }

    // Tree item bound to one definition. It is an inner class so it can reach showDetails,
    // moveSelectedNode and m_dragSendPrefix.
    public class TreeNode
            extends FIXGRIDTreeItem
            implements Serializable {

        DynDataDefinition i_ddd;

        public TreeNode(
                DynDataDefinition ddd,
                FIXGRIDTreeItem parentNode) {
            super(parentNode);
            i_ddd = ddd;
        }

        @Override
        public void onRowSelect() {
            showDetails(this);
        }

        @Override
        public void onRowExecute() {
        }

        @Override
        public void onToggle() {
        }

        public String getText() {
            return i_ddd.getId() + ", " + abbreviateClassName(i_ddd.getClassName());
        }

        /**
         * The top item (level 0) advertises "verticalsplit" and all other items "edges"; this
         * matches moveSelectedNode, where a drop on the top always inserts as a child.
         */
        public String getDropReceive() {
            if (getLevelInt() != 0)
                return m_dragSendPrefix + ":edges";
            else
                return m_dragSendPrefix + ":verticalsplit";
        }

        /**
         * The top item cannot be dragged.
         */
        public String getDragSend() {
            if (getLevelInt() == 0)
                return null;
            return m_dragSendPrefix + ":DATA";
        }

        @Override
        public void processTREENDOEAction(ActionEvent event) {
            super.processTREENDOEAction(event);
            if (event instanceof BaseActionEventDrop) {
                BaseActionEventDrop e = (BaseActionEventDrop) event;
                // Drops whose drag info came from another editor's prefix are ignored.
                if (e.getDragInfo().startsWith(m_dragSendPrefix)) {
                    moveSelectedNode(this, e);
                }
            }
        }

        /**
         * Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo". With no dot, lastIndexOf
         * returns -1, so the whole name is kept.
         */
        private String abbreviateClassName(String className) {
            if (className == null)
                return "-";
            int index = className.lastIndexOf('.');
            return className.substring(index + 1);
        }

        /**
         * Recursively creates one item per child definition, in list order. It then sets status 0
         * on items with children and 2 on leaves, the same values used everywhere else in this
         * editor.
         */
        public void createSubNodes() {

            for (DynDataDefinition childDdd : i_ddd.getChildren()) {
                TreeNode sub = new TreeNode(childDdd, this);
                sub.createSubNodes();
            }
            if (getChildNodes().size() > 0)
                setStatus(0);
            else
                setStatus(2);
        }

        @Override
        public void onRowPopupMenuItem(BaseActionEventPopupMenuItem event) {
            // The top item's parent is the binding's root item, not a TreeNode, so
            // removeNodeExecute could not handle it.
            if ("REMOVE".equals(event.getCommand())) {
                if (getLevelInt() == 0) {
                    Statusbar.outputAlert(SJRXMLLit.lit("msgTopNodeCannotBeRemoved"));
                    return;
                }
                YESNOPopup.createInstance(SJRXMLLit.lit("yntitRemovingNode"), SJRXMLLit.lit("ynmsgRemovingNode"),
                        new YESNOPopup.IYesNoListener() {

                            @Override
                            public void reactOnYes() {
                                removeNodeExecute();
                            }

                            @Override
                            public void reactOnNo() {
                            }
                        });
            }
            else if ("NEWCHILD".equals(event.getCommand())) {
                // The new definition is appended to the definition list and to the tree, so child
                // indexes stay aligned.
                DynDataDefinition ddd = new DynDataDefinition();
                ddd.setId("...new...");
                i_ddd.getChildren().add(ddd);
                TreeNode childNode = new TreeNode(ddd, this);
                setStatus(0);
                childNode.setStatus(2);
            }
        }

        /**
         * Removes the definition from the parent's list and the item from the tree; a parent left
         * without children gets leaf status 2.
         */
        private void removeNodeExecute() {
            TreeNode parentNode = (TreeNode) getParentNode();
            parentNode.i_ddd.getChildren().remove(i_ddd);
            removeNode();
            if (parentNode.getChildNodes().size() == 0)
                parentNode.setStatus(2);
        }

        public TreeNode findNodeWithDDDId(String id) {
            if (i_ddd != null && ValueManager.checkIfStringsAreEqual(id, i_ddd.getId()))
                return this;
            for (Object o : getChildNodes()) {
                TreeNode childNode = (TreeNode) o;
                TreeNode childResult = childNode.findNodeWithDDDId(id);
                if (childResult != null)
                    return childResult;
            }
            return null;
        }

    }

    // Moves the selected item relative to the drop target. It does nothing with no selection or a
    // drop on itself, and it refuses a drop onto one of the selected item's own descendants.
    public void moveSelectedNode(
            TreeNode treeNode,
            BaseActionEventDrop e) {
        TreeNode selNode = (TreeNode) m_tree.getSelectedItem();
        if (selNode == null)
            return;
        if (selNode == treeNode)
            return;
        if (treeNode.checkIfNodeHasAsParent(selNode)) {
            Statusbar.outputError(SJRXMLLit.lit("msgParentNodeCannotBeMoved"));
            return;
        }
        // A drop on the top item, or on the right half of any item, inserts as a child; otherwise
        // the item becomes a sibling. The vertical half picks before or after. For example, 30%
        // horizontal and 70% vertical on a sibling at index 2 inserts at index 3.
        boolean asChild = treeNode.getLevelInt() == 0 || e.getPercentageHorizontal() >= 50;
        boolean upper = e.getPercentageVertical() < 50;

        TreeNode selParentNode = (TreeNode) selNode.getParentNode();

        // remove node and its definition from current position
        selParentNode.i_ddd.getChildren().remove(selNode.i_ddd);
        selNode.removeNode();
        // The moved item keeps its own children; it is marked as a leaf only if it has none.
        if (selNode.getChildNodes().size() == 0)
            selNode.setStatus(2);

        // add node at new position
        if (asChild) {
            treeNode.addSubNode(selNode, upper);
            treeNode.setStatus(0);
        }
        else {
            // The index is read after the removal, so it already accounts for the moved item
            // leaving an earlier position under the same parent.
            int index = treeNode.getParentNode().getChildNodes().indexOf(treeNode);
            if (!upper)
                index = index + 1;
            treeNode.getParentNode().addSubNode(selNode, index);
        }
        // the definition follows to the same parent and position as the node
        TreeNode newParentNode = (TreeNode) selNode.getParentNode();
        // Inserts the definition at the same index the item now has under its new parent, keeping
        // the definition's child order identical to the tree's.
        newParentNode.i_ddd.getChildren().add(newParentNode.getChildNodes().indexOf(selNode), selNode.i_ddd);
        // The old parent becomes a leaf if the move emptied it.
        if (selParentNode != null)
            if (selParentNode.getChildNodes().size() == 0)
                selParentNode.setStatus(2);

    }

}
