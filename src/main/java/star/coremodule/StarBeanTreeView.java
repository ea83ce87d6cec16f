package star.coremodule;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.openide.awt.MouseUtils;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.TreeViewDropSupport;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeOp;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.common.StarSettings;
import star.coremodule.actions.HelpAction;
import star.vis.EdtUtils;

/**
 * Simple extension of BeanTreeView to customize some display elements.
 *
 */
public class StarBeanTreeView extends BeanTreeView
{
    private NodeExpansionListener _nodeExpansionListener;
    private TopComponent _tc = null;
    private TreeSelectionHistory history;
    /**
     * Set while keyboard or programmatic expand and collapse run, so the expansion listener does
     * not auto-expand children in the middle of them.
     */
    private boolean autoExpandDisabled = false;
    private CommentsVisualizer commentsVisualizer;
    private static final String POPUP_ACTION_KEY = "org.openide.actions.PopupAction";
    private TreeViewDropSupport customDropSupport;

    public StarBeanTreeView() {
        super();
        // Add on our special node auto-opener.
        _nodeExpansionListener = new NodeExpansionListener();
        tree.addTreeExpansionListener(_nodeExpansionListener);
        setDragSource(true);

        InputMap im = tree.getInputMap();
        ActionMap am = tree.getActionMap();

        // Override the ctrl+arrow keyboard actions to expand or collapse
        // the selected branch and all its children. For the left arrow on
        // the root node, the root is expanded again afterwards.
        am.put("ctrl-selectPreviousColumn", new ExpandOrContractAction(false));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                InputEvent.CTRL_DOWN_MASK), "ctrl-selectPreviousColumn");
        am.put("ctrl-selectNextColumn", new ExpandOrContractAction(true));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                InputEvent.CTRL_DOWN_MASK), "ctrl-selectNextColumn");

        // ...and add in a F1 to activate on node help
        @SuppressWarnings("unchecked")
        SystemAction sa = SystemAction.get(HelpAction.class);
        am.put("help", sa);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");

        // Forward and backward selection history of the tree
        history = new TreeSelectionHistory(tree);

        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent e)
                    throws ExpandVetoException
            {
                // We don't care about this case
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent e)
                    throws ExpandVetoException
            {
                // Prevent the tree from collapsing the root process node
                if (e.getPath().getParentPath() == null) {
                    throw new ExpandVetoException(e);
                }
            }
        });

        commentsVisualizer = new CommentsVisualizer(tree);

        // Context menus go through the menu customizers, so this view builds them itself in
        // place of the tree view's own popup.
        setPopupAllowed(false);
        tree.addMouseListener(new CustomizedPopupAdapter());
        am.put(POPUP_ACTION_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Rectangle r = tree.getRowBounds(tree.getLeadSelectionRow());
                showContextMenu(r == null ? 0 : r.x, r == null ? 0 : r.y + r.height);
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), POPUP_ACTION_KEY);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), POPUP_ACTION_KEY);
    }

    /**
     * Shows at the given tree location the context menu of the selected nodes (of the root when
     * nothing is selected), with the actions the registered menu customizers make of it.
     */
    private void showContextMenu(int x, int y)
    {
        ExplorerManager em = ExplorerManager.find(this);
        Node[] nodes = em.getSelectedNodes();
        if (nodes.length == 0 && em.getRootContext() != null) {
            nodes = new Node[] { em.getRootContext() };
        }
        if (nodes.length == 0) {
            return;
        }
        List<Action> actions = new ArrayList<>(Arrays.asList(NodeOp.findActions(nodes)));
        actions = (nodes.length == 1)
                ? customizeMenuActions(nodes[0], actions)
                : customizeMenuActions(Arrays.asList(nodes), actions);
        Action[] arr = actions.toArray(new Action[0]);
        Lookup lookup = getLookup();
        JPopupMenu popup = (lookup != null) ? Utilities.actionsToPopup(arr, lookup)
                                            : Utilities.actionsToPopup(arr, this);
        if (popup.getSubElements().length > 0) {
            popup.show(tree, x, y);
        }
    }

    private class CustomizedPopupAdapter extends MouseUtils.PopupMouseAdapter
    {
        @Override
        protected void showPopup(MouseEvent e)
        {
            tree.cancelEditing();
            int row = tree.getRowForLocation(e.getX(), e.getY());
            // A click beside the rows shows the root's menu; a click on an unselected row selects
            // it first.
            if (row == -1) {
                tree.clearSelection();
            } else if (!tree.isRowSelected(row)) {
                tree.setSelectionRow(row);
            }
            showContextMenu(e.getX(), e.getY());
        }
    }
    
    @Override
    public void addNotify()
    {
        super.addNotify();
        // The comments overlay is active only while the view is in a displayed hierarchy;
        // removeNotify deactivates it.
        commentsVisualizer.activate();
    }
    
    @Override
    public void removeNotify()
    {
        super.removeNotify();
        deactivateComments();
    }
    
    private void deactivateComments()
    {
        commentsVisualizer.deactivate();
    }

    /**
     * Convenience method to set the topComponent so we can hook
     * the lookup instance
     * @param tc
     */
    public void setTopComponent(TopComponent tc)
    {
        _tc = tc;
    }

    protected TopComponent getTopComponent() {
        return _tc;
    }

    /**
     * Returns the lookup of the hosting TopComponent, or null if none is set.
     * @return
     */
    protected Lookup getLookup()
    {
        if (_tc != null) {
            return _tc.getLookup();
        }
        return null;
    }

    public TreeSelectionHistory getSelectionHistory()
    {
        return history;
    }

    @Internal
    public void finish()
    {
        // history is nulled, so getSelectionHistory returns null after finish and a repeated
        // finish skips it.
        if(history!=null) {
            history.finish();
            history=null;
        }
        deactivateComments();
    }

    /**
     * Disallows drops while the active root process object is inactive.
     * @return
     */
    @Override
    public int getAllowedDropActions() {
        // Checks the globally selected root process object, not necessarily the one shown in this
        // tree.
        RootProcessObject rpo =
                Utilities.actionsGlobalContext().
                lookup(RootProcessObject.class);

        // With no root selected, the default actions apply.
        if (rpo != null && !rpo.isActive())
            return DnDConstants.ACTION_NONE;
        return super.getAllowedDropActions();
    }

    private class NodeExpansionListener implements TreeExpansionListener {

        NodeExpansionListener() {}

        @Override
        public void treeExpanded(final TreeExpansionEvent e) {
            if (StarSettings.getSingleton().isNodeAutoExpandEnabled() && !autoExpandDisabled) {
                Node node = Visualizer.findNode(e.getPath().getLastPathComponent());
                if (node.getChildren() != Children.LEAF) {
                    // One does not have the ability to alter the value of node,
                    // so create a local final copy for use inside the Runnable
                    final Node finalNode = node;
                    // Children are expanded later on the event thread. Each auto-expanded child
                    // fires this listener again, so auto-expansion cascades through StarBeanNodes
                    // whose autoExpand returns true.
                    EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Node[] nodes = finalNode.getChildren().getNodes();

                            for (int i = 0; nodes.length > i; i++){
                                if (nodes[i] instanceof StarBeanNode &&
                                        ((StarBeanNode) nodes[i]).autoExpand())
                                    expandNode(nodes[i]);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent e) { }
    }

    private class ExpandOrContractAction extends AbstractAction
    {
        private boolean expand;

        public ExpandOrContractAction(boolean expand)
        {
            this.expand = expand;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Restored in finally, so a failed expansion does not leave auto-expand off.
                autoExpandDisabled = true;
                TreePath selPath = tree.getSelectionPath();
                if (selPath != null) {
                    expandOrCollapseAll(selPath, expand);
                }
                // Path count 1 is the root. After a full collapse it is expanded again so the root
                // stays open.
                if (!expand && selPath != null && selPath.getPathCount() == 1) {
                    Node node = Visualizer.findNode(selPath.getLastPathComponent());
                    if (node != null) {
                        expandNode(node);
                    }
                }
            }
            finally
            {
                setCursor(Cursor.getDefaultCursor());
                autoExpandDisabled = false;
            }
        }
    }

    public void expandNode(Node node,
                           boolean full)
    {
        if (!full) {
            expandNode(node);
        } else {
            TreeNode tnode = Visualizer.findVisualizer(node);
            expandOrCollapseAll(new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(tnode)), true);
        }
    }

    public void collapseNode(Node node,
                             boolean full)
    {
        try {
            // Auto-expand is held off during the collapse and restored in finally.
            autoExpandDisabled = true;
            if (!full) {
                collapseNode(node);
            } else {
                TreeNode tnode = Visualizer.findVisualizer(node);
                if (tnode != null) {
                    expandOrCollapseAll(new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(tnode)), false);
                }
            }
        } finally {
            autoExpandDisabled = false;
        }
    }

    /**
     * Makes the tree a drop target (or stops it being one) whose drops are handled by the drop
     * support that the factory creates on the first activation, instead of the default one.
     */
    public void setDropTarget(boolean state, Supplier<? extends TreeViewDropSupport> dropSupportFactory)
    {
        if (state && customDropSupport == null) {
            customDropSupport = dropSupportFactory.get();
        }
        if (customDropSupport != null && !GraphicsEnvironment.isHeadless()) {
            customDropSupport.activate(state);
        }
    }

    /**
     * Expands (or collapses) the given path and every path below it. Expanding creates the
     * children of each node on the way; collapsing only visits paths that have been expanded.
     */
    protected void expandOrCollapseAll(TreePath parent, boolean expand)
    {
        if (!expand && !tree.hasBeenExpanded(parent)) {
            return;
        }
        if (expand) {
            tree.expandPath(parent);
        }
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
            expandOrCollapseAll(parent.pathByAddingChild(e.nextElement()), expand);
        }
        if (!expand) {
            tree.collapsePath(parent);
        }
    }

    // Scroll to the lead selection row
    public void scrollToLeadSelection()
    {
        tree.scrollRowToVisible(tree.getLeadSelectionRow());
    }

    @Internal
    public List<Action> customizeMenuActions(Node node,
                                             List<Action> actions)
    {
        return getActionRegistry().getCustomizedMenuActions(node, actions);
    }

    @Internal
    public List<Action> customizeMenuActions(List<Node> nodes,
                                             List<Action> actions)
    {
        return getActionRegistry().getCustomizedMenuActions(nodes, actions);
    }

    private ActionRegistry getActionRegistry() {
        return ApplicationManager.getSingleton().getActionRegistry();
    }

    public JTree getTree() {
        return tree;
    }
}
