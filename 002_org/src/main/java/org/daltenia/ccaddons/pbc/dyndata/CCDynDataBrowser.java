/*
 * Shows a dynamic data definition as a tree and turns the selected node into copyable "#{...}"
 * expressions. prepare stores the definition, reader context, id and listener, then buildTree
 * eagerly builds the whole tree, because each TreeNode constructor recursively reads its child
 * definitions and attributes. Selecting a row computes the node's expression and its literal text
 * form into browser-wide fields, and the copy and drag actions read those fields. The two edit
 * actions open either a structured editor on a clone or an XML text popup. Accepted changes go
 * through updateDdd, which tells the listener and then calls prepare again to rebuild the tree.
 */
package org.daltenia.ccaddons.pbc.dyndata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.util.AttributeTextResolver;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.text.CCEditText;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataAttribute;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.util.CloneUtil;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Clipboard;
import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.defaultscreens.ModelessPopup;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeBinding;
import org.daltenia.jsfserver.elements.impl.FIXGRIDTreeItem;
import org.daltenia.jsfserver.pagebean.PageBeanConfigItem;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.jsfserver.util.StyleManager;
import org.daltenia.util.valuemgmt.ValueManager;
import org.daltenia.workplace.IWorkpageAwarePageBean;
import org.daltenia.workplace.IWorkpageDispatcher;

/**
 * pre-built UI controller to browse through dynamic data definitions. 
 */
@CCGenClass (expressionBase="#{d.CCDynDataBrowser}")
public class CCDynDataBrowser extends PageBeanComponent implements Serializable, IWorkpageAwarePageBean {

    // Key of the second "key:value" pair in the drag payload built by getDragSend.
    public final static String DRAGSEND_PREFIX_EXPRESSION = "jsrxmlexpression";

    // Strategy that builds the literal text expression stored in m_currentTextExpression when a
    // row is selected.
    public interface ILiteralExpressionBuilder {
        public String buildLiteralExpression(TreeNode treeNode);
    }
    
    // Static, so one builder is shared by every browser instance until
    // initializeLiteralExpressionBuilder replaces it.
    private static ILiteralExpressionBuilder s_literalExpressionBuilder = new DefaultLiteralExpressionBuilder();
    
    public static class DefaultLiteralExpressionBuilder implements ILiteralExpressionBuilder {
        @Override
        public String buildLiteralExpression(TreeNode node) {
            switch (node.getNodeType()) {
                case PROPERTY:
                {
                    // For definition id "person" and attribute "name" this yields
                    // "#{literal(person.name)}".
                    return "#{literal(" + node.getDdd().getId() + "." + node.getAtt().getName() + ")}";
                }
                case CHILDOBJECT:
                case CHILDOBJECTLIST:
                {
                    return "#{literal(" + node.getDdd().getId() + ")}";
                }
            }
            // Reached for any node type not handled above, so the caller then stores null as the
            // text expression.
            return null;
        }
    }
    
    // Tree row that stands either for a definition, which may be a list, or for one attribute of
    // its parent definition; it is an inner class so it can use the browser's reader context and
    // filter.
    public class TreeNode extends FIXGRIDTreeItem implements Serializable {
        
        ENUMNodeType i_nodeType;
        DynDataDefinition i_ddd;
        DynDataAttribute i_att;
        /**
         * Cache filled by the first calculateExpression call, so a node's expression never changes
         * afterwards.
         */
        String i_expression;
        /**
         * Unfiltered attribute nodes built once in readChildren; filter rebuilds the visible
         * attribute rows from these.
         */
        List<TreeNode> i_bufferedAttributeNodes = new ArrayList<TreeNode>();
        boolean i_isKey = false;
        String i_dropReceive;
        String i_dragSend;
        
        /**
         * Builds a definition node and, through readChildren, all nodes below it; buildTree passes
         * status 0 for the top node and readChildren passes 1 for children.
         */
        public TreeNode(FIXGRIDTreeItem parentNode, DynDataDefinition ddd, int nodeStatus) {
            super(parentNode);
            i_ddd = ddd;
            if (!i_ddd.getIsList()) {
                i_nodeType = ENUMNodeType.CHILDOBJECT;
            }
            else {
                i_nodeType = ENUMNodeType.CHILDOBJECTLIST;
            }
            setText(ddd.getId());
            setStatus(nodeStatus);
            setImage(findImage());
            readChildren();
        }
        
        /**
         * Builds an attribute leaf; the parent must be a TreeNode, because its definition is taken
         * from it.
         */
        public TreeNode(FIXGRIDTreeItem parentNode, DynDataAttribute att) {
            super(parentNode);
            i_att = att;
            i_nodeType = ENUMNodeType.PROPERTY;
            i_ddd = ((TreeNode) getParentNode()).i_ddd;
            // For example "Street - String" when the attribute's class is java.lang.String, or
            // "... - (JavaScript)" when it has no class name.
            setText(AttributeTextResolver.instance().resolveText(i_ddd, i_att.getName()) + " - " + isolateDisplayClassName(att.getClassName()));
            setStatus(2);
        }
        

        public TreeNode getParentTreeNode() {
            return (TreeNode) getParentNode();
        }
        
        public ENUMNodeType getNodeType() {
            return i_nodeType;
        }

        public DynDataDefinition getDdd() {
            return i_ddd;
        }

        public DynDataAttribute getAtt() {
            return i_att;
        }

        public String getExpression() {
            return i_expression;
        }
        
        /**
         * Only attribute rows get a clipboard icon.
         */
        public boolean getClipboardIconRendered() {
            return i_nodeType == ENUMNodeType.PROPERTY;
        }
        
        /**
         * Stores this node's expression and literal text in the browser, where the copy actions
         * and getCurrentTextExpression read them.
         */
        public void onRowSelect() {
            m_this.m_currentExpression = calculateExpression();
            m_this.m_currentTextExpression = calculateTextExpression(m_this.m_currentExpression);
        }
        
        public void onRowExecute() {
        }
        
        
        public void onToggle() {
           
        }
            
        /**
         * Child definitions are created first with status 1, which recurses through the whole
         * definition subtree; attributes come from the reader context and are also kept in the
         * buffer for later filtering.
         */
        private void readChildren() {
            for (DynDataDefinition childDdd : i_ddd.getChildren()) {
                new TreeNode(this, childDdd, 1);
            }
            List<DynDataAttribute> atts = DynDataUtil.readAttributesOfDynDataDefinition(m_ddrContext, i_ddd);
            for (DynDataAttribute att: atts) {
                TreeNode attTS = new TreeNode(this, att);
                i_bufferedAttributeNodes.add(attTS);
            }
        }
        
        /**
         * Both pairs carry the same expression, e.g.
         * "CCSXMLEDITORVALUE:#{address.street};jsrxmlexpression:#{address.street}".
         */
        public String getDragSend() {
            return "CCSXMLEDITORVALUE:" + calculateExpression() + ";" + DRAGSEND_PREFIX_EXPRESSION + ":" + calculateExpression();
        }
        
        private String findImage() {

            // The placeholder IMAGENAME is replaced per type. Example for a property:
            // "/org.daltenia.ccaddons.pbc.dyndata.resources.att_16x16.<iconDark>.16x16.ccsvg".
            String path = "/" + this.getClass().getPackage().getName() + ".resources.IMAGENAME.";
            // Looks up the current style's icon colour, so image paths follow the active style.
            String color = StyleManager.getStyleValue("@iconDark@");
            String template = path + color + ".16x16.ccsvg";
            switch (i_nodeType) {

                case PROPERTY: {
                    return template.replace("IMAGENAME", "att_16x16");
                }
                case CHILDOBJECT: {
                    return template.replace("IMAGENAME", "toone_16x16");
                }
                case CHILDOBJECTLIST: {
                    return template.replace("IMAGENAME", "ton_16x16");
                }
            }
            return null;
        }
        
        /**
         * Delegates to the shared static builder, which works from this node's type, definition
         * and attribute.
         */
        private String calculateTextExpression(String expression) {
            return s_literalExpressionBuilder.buildLiteralExpression(this);
        }
        
        /**
         * Walks from this node towards the root, prepending ids; e.g. attribute "street" under
         * child object "address" gives "street", then "address.street", and stops at an enclosing
         * list node, giving "#{address.street}".
         */
        private String calculateExpression() {
            if (i_expression != null) {
                return i_expression;
            }
            String result = "";
            TreeNode currentNode = this;
            while (true) {
                boolean finished = false;
                switch(currentNode.i_nodeType) {
                    case PROPERTY:
                        result = currentNode.i_att.getName();
                        break;
                    case CHILDOBJECT:
                        result = currentNode.i_ddd.getId() + "." + result;
                        break;
                    case CHILDOBJECTLIST:
                        // A list node starts its own path with its id; any list node met higher up
                        // marks the repeat context and ends the walk.
                        if (currentNode == this) {
                            result = currentNode.i_ddd.getId();
                            finished = false;
                        }
                        else {
                            finished = true;  // stop, then we are in the repeat context
                        }
                }
                if (finished) {
                    
                }
                else {
                    // Climbing stops at a node whose level is not above 1 or whose parent is not a
                    // TreeNode, such as the top node.
                    if (currentNode.getParentNode() instanceof TreeNode) {
                        if (currentNode.getLevelInt() > 1) {
                            currentNode = (TreeNode)currentNode.getParentNode();
                            continue;
                        }
                    }
                }
                // A selected child object node ends as "address.", so the trailing dot is removed
                // to give "#{address}".
                if (result.endsWith("."))
                    result = result.substring(0, result.length()-1);
                i_expression = "#{" + result + "}";
                return i_expression;
            }
                
        }

        /**
         * Replaces this node's visible attribute rows with fresh nodes for the buffered attributes
         * that match m_attributeFilter, then recurses into the child definition nodes.
         */
        private void filter() {
            // Snapshot, because removeNode changes the live child list while the loop runs.
            List childNodes = new ArrayList(getChildNodes());
            for (Object childNode : childNodes) {
                TreeNode tn = (TreeNode) childNode;
                if (tn.i_att != null) {
                    tn.removeNode();
                }
            }
            for (TreeNode attNode: i_bufferedAttributeNodes) {
                String childNodeText = attNode.getText();
                // Matching uses the full row text, so both the resolved attribute name and the
                // class name can hit.
                if (ValueManager.checkIfStringContainsTokenizedSearchString(childNodeText, m_this.m_attributeFilter)) {
                    new TreeNode(this, attNode.i_att);
                }
            }
            // Uses the snapshot taken before the removals; its entries without an attribute are
            // the definition nodes, which were not removed.
            for (Object childNode: childNodes) {
                TreeNode tn = (TreeNode) childNode;
                if (tn.i_att == null) {
                    tn.filter();
                }
            }
        }
        
        /**
         * Key attributes are rendered bold.
         */
        public String getFont() {
            if (i_att != null && i_att.isKey())
                return "weight:bold";
            return null;
        }
        
        public void onClipboardAction(ActionEvent event) {
            Clipboard.copyToClientClipboard(calculateExpression());
            Statusbar.outputSuccess(SJRXMLLit.lit("msgCopiedClipboard", calculateExpression()));
        }
        
        public void onClipboardTextAction(ActionEvent event) {
            Clipboard.copyToClientClipboard(m_this.getCurrentTextExpression());
            Statusbar.outputSuccess(SJRXMLLit.lit("msgCopiedClipboard", m_this.getCurrentTextExpression()));
        }
        
        /**
         * True only if this node is a strict ancestor of the given node; null or the node itself
         * give false.
         */
        public boolean checkIfNodeContainsSubNode(FIXGRIDTreeItem node) {
            if (node == null) {
                return false;
            }
            if (node == this) {
                return false;
            }
            FIXGRIDTreeItem current = node;
            while(true) {
                current = current.getParentNode();
                if (current == null) {
                    break;
                }
                if (current == this) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Both addSubNode overloads re-sort right after inserting, so the child order holds after
         * every insert made through them.
         */
        @Override
        public void addSubNode(FIXGRIDTreeItem subNode, boolean asFirst) {
            super.addSubNode(subNode, asFirst);
            resort();
        }
        
        @Override
        public void addSubNode(FIXGRIDTreeItem subNode, int index) {
            super.addSubNode(subNode, index);
            resort();
        }
         
        /**
         * Definition nodes sort before attribute nodes; Collections.sort is stable, so order
         * within each group is kept.
         */
        private void resort() {
            Collections.sort(getChildNodes(), new Comparator<FIXGRIDTreeItem>() {

                @Override
                public int compare(FIXGRIDTreeItem o1, FIXGRIDTreeItem o2) {
                    ENUMNodeType nt1 = ((TreeNode)o1).i_nodeType;
                    ENUMNodeType nt2 = ((TreeNode)o2).i_nodeType;
                    String s1 = "A";
                    if (nt1 == ENUMNodeType.PROPERTY)
                        s1 = "B";
                    String s2 = "A";
                    if (nt2 == ENUMNodeType.PROPERTY) 
                        s2 = "B";
                    return s1.compareTo(s2);
                }
                
            });
        }
    }

    // Callback of the owner of the browser; it is Serializable, like the browser that holds it.
    public interface IListener extends Serializable {

        /**
         * called when the user requests a refresh or starts editing the
         * data definition
         */
        public void reactOnRefreshRequested();

        /**
         * Called by updateDdd with the new definition before the tree is rebuilt from it.
         */
        public void reactOnDynDataChanged(DynDataDefinition newDdd);
    }

    // Lets anonymous listener classes and TreeNode refer to the browser, since "this" inside them
    // means the inner object.
    CCDynDataBrowser m_this = this;
    private IListener m_listener;
    TreeNode m_topNode;
    FIXGRIDTreeBinding<TreeNode> m_tree = new FIXGRIDTreeBinding<TreeNode>();
    DynDataDefinition m_rootDdd;
    String m_currentExpression;
    String m_currentTextExpression;
    // Search string used by TreeNode.filter; applied only when onAttributeFilterAction runs.
    String m_attributeFilter;
    DynDataReaderContext m_ddrContext;
    String m_dddId = null;
    // Only stored and returned through getAvailableStartEditor and setAvailableStartEditor.
    boolean m_availableStartEditor = true;
    // When set, the edit action uses semi-modal popups of the dispatcher's workpage instead of a
    // modal popup.
    IWorkpageDispatcher m_dispatcher;

    // Matches the expressionBase in the CCGenClass annotation.
    public String getRootExpressionUsedInPage() {
        return "#{d.CCDynDataBrowser}";
    }

    // Replaces the static builder for every instance, including those already prepared.
    static public void initializeLiteralExpressionBuilder(ILiteralExpressionBuilder literalExpressionBuilder) {
        s_literalExpressionBuilder = literalExpressionBuilder;
    }
    
    @Override
    public void setWorkpageDispatcher(IWorkpageDispatcher dispatcher) {
        m_dispatcher = dispatcher;
    }
    
    /**
     * @param rootDdd, the DynDataDefinition
     * @param readerContext, the DynDataReaderContext
     * @param dddId, the Id of the data definition
     * @param listener, interface for listening to interactions of the user with the browser
     */
    public void prepare(DynDataDefinition rootDdd, DynDataReaderContext readerContext, String dddId, IListener listener) {
        // Must run before filterTree, because m_topNode is only set by buildTree; updateDdd also
        // calls it again to rebuild.
        m_rootDdd = rootDdd;
        m_dddId = dddId;
        m_listener = listener;
        m_ddrContext = readerContext;
        buildTree();
    }

    public boolean getAvailableStartEditor() {
        return m_availableStartEditor;
    }

    public void setAvailableStartEditor(boolean value) {
        this.m_availableStartEditor = value;
    }

    public String getDddId() {
        return m_dddId;
    }

    // Notifies the listener first, then opens the structured editor on a clone, so a cancel leaves
    // m_rootDdd unchanged.
    public void onEditInEditorAction(ActionEvent event) {
        if (m_listener != null) {
            m_listener.reactOnRefreshRequested();
        }
        CCDynDataEditor ui = new CCDynDataEditor();
        ui.setShowFooter(true);
        DynDataDefinition cloneDdd = (DynDataDefinition) CloneUtil.createClone(m_rootDdd);
        ui.prepare(cloneDdd, m_ddrContext, new CCDynDataEditor.IListener() {
            public void reactOnOK() {
                // OK applies the edited clone through updateDdd before the popup is closed.
                updateDdd(ui.getDynDataDefintion());
                if (m_dispatcher == null) {
                    closePopup(ui);
                }
                else {
                    m_dispatcher.getWorkpage().closeSemiModalPopup(m_this, ui);
                }
            }

            public void reactOnCancel() {
                if (m_dispatcher == null) {
                    closePopup(ui);
                }
                else {
                    m_dispatcher.getWorkpage().closeSemiModalPopup(m_this, ui);
                }
            }
        });
        // Without a dispatcher a centred modal popup is opened; otherwise a semi-modal popup on
        // the workpage, closed the same way as in the editor callbacks.
        if (m_dispatcher == null) {
            ModalPopup p = openModalPopup(ui, "Data definition", 1000, 800, new ModalPopup.IModalPopupListener() {
    
                public void reactOnPopupClosedByUser() {
                    closePopup(ui);
                }
    
            });
            p.setLeftTopReferenceCentered();
        }
        else {
            m_dispatcher.getWorkpage().openSemiModalPopup(this, ui, "Data definition", 1000, 800, new ModelessPopup.IModelessPopupListener() {
                
                @Override
                public void reactOnPopupClosedByUser() {
                    m_dispatcher.getWorkpage().closeSemiModalPopup(m_this, ui);
                }
            });
        }
        
        // Preselects, in the editor, the definition of the selected tree row; attribute rows give
        // their parent definition's id.
        TreeNode selNode = (TreeNode) m_tree.getSelectedItem();
        if (selNode != null) {
            ui.selectNode(selNode.getDdd().getId());
        }
    }

    public void onRefreshAction(ActionEvent event) {
        if (m_listener != null) {
            m_listener.reactOnRefreshRequested();
        }
    }

    // Edits the definition as XML text; the result is parsed again on OK.
    public void onEditAction(ActionEvent event) {
        if (m_listener != null) {
            m_listener.reactOnRefreshRequested();
        }
        String xml = JAXBUtil.marshalSimpleObject(m_rootDdd);
        CCEditText.openAsPopup(this, xml, new CCEditText.IListener() {

            public void reactOnOK(String text) {
                updateDdd(text);
            }

            public void reactOnCancel() {
                // nothing to do
            }

            // Accepts the text only if it parses to a non-null definition; a parse exception shows
            // an alert with the stack trace and rejects the text.
            public boolean checkText(String text) {
                try {
                    DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(text);
                    if (ddd != null) {
                        return true;
                    }
                    return false;
                } catch (Throwable t) {
                    Statusbar.outputAlert("Problem parsing XML: " + t.toString(), "", ValueManager.getStackstraceString(t));
                    return false;
                }
            }

        });
    }

    @Override
    public void initializePageBean(Map<String, String> initData) {
        super.initializePageBean(initData);
    }

    @Override
    public void initializePageBeanConfigItems(List<PageBeanConfigItem> configItems) {
        super.initializePageBeanConfigItems(configItems);
    }

    public void onBeforeRendering() {

    }
    
    public FIXGRIDTreeBinding<TreeNode> getTree() {
        return m_tree;
    }

    public String getCurrentExpression() {
        return m_currentExpression;
    }

    public void setCurrentExpression(String value) {
        m_currentExpression = value;
    }

    public String getCurrentTextExpression() {
        return m_currentTextExpression;
    }

    public void setCurrentTextExpression(String currentTextExpression) {
        this.m_currentTextExpression = currentTextExpression;
    }

    public String getAttributeFilter() {
        return m_attributeFilter;
    }

    public void setAttributeFilter(String value) {
        m_attributeFilter = value;
    }

    public void onCopyClipboardAction(ActionEvent event) {
        if (m_currentExpression != null) {
            Clipboard.copyToClientClipboard(m_currentExpression);
            Statusbar.outputSuccess(SJRXMLLit.lit("msgCopiedClipboard", m_currentExpression));
        }
    }

    public void onCopyClipboardTextAction(ActionEvent event) {
        if (m_currentTextExpression != null) {
            Clipboard.copyToClientClipboard(m_currentTextExpression);
            Statusbar.outputSuccess(SJRXMLLit.lit("msgCopiedClipboard", m_currentTextExpression));
        }
    }

    public String getCurrentXml() {
        String result = JAXBUtil.marshalSimpleObject(m_rootDdd);
        // Tabs from the marshalled XML are replaced by four spaces each.
        result = result.replace("\t", "    ");
        return result;
    }

    public DynDataDefinition getCurrentDynDataDefinition() {
        return m_rootDdd;
    }

    public void onAttributeFilterAction(ActionEvent event) {
        filterTree();
    }

    protected void buildTree() {
        // The root's old children are removed first, so repeated prepare calls do not add more top
        // nodes.
        m_tree.getRootNode().removeAllChildNodes(true);
        m_topNode = new TreeNode(m_tree.getRootNode(), m_rootDdd, 0);
    }

    protected void filterTree() {
        // Throws a NullPointerException if prepare has not run yet, since m_topNode is still null.
        m_topNode.filter();
    }

    // Gives the simple class name, e.g. "java.util.Date" becomes "Date"; a name without a dot is
    // kept, and null becomes "(JavaScript)".
    private String isolateDisplayClassName(String className) {
        if (className == null) {
            return "(JavaScript)";
        }
        int index = className.lastIndexOf('.');
        if (index >= 0) {
            return className.substring(index + 1);
        }
        return className;
    }

    private void updateDdd(String text) {
        try {
            // Parse failures are logged and shown as an alert; the current tree and definition
            // stay as they were.
            DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(text);
            updateDdd(ddd);
        } catch (Throwable t) {
            AppLog.L.log(ICCEEConstants.LL_INF, "Problem when updating dynamica data definition", t);
            Statusbar.outputAlert("Problem when updating: " + t.toString());
        }
    }

    private void updateDdd(DynDataDefinition ddd) {
        try {
            if (m_listener != null) {
                m_listener.reactOnDynDataChanged(ddd);
            }
            // Rebuilds the tree from the new definition while keeping the reader context, id and
            // listener.
            prepare(ddd, m_ddrContext, m_dddId, m_listener);
        } catch (Throwable t) {
            AppLog.L.log(ICCEEConstants.LL_INF, "Problem when updating dynamica data definition", t);
            Statusbar.outputAlert("Problem when updating: " + t.toString());
        }
    }

}
