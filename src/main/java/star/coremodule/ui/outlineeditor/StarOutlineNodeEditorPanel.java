/*
 * Shows one or more NetBeans nodes as a tree table: a proxy node built from all selected nodes is
 * the root, and each selected node gets one TemplateProperty, which OutlineView turns into a
 * property column. setNodes rebuilds the root, the explorer selection and the columns, and a
 * change in any shown node's property sets calls it again. The constructor binds keys for
 * expand/collapse, compare toggle and help, then optionally adds a toolbar and a description area.
 * Compare mode switches column coalescing in the shared row model and the table's resize mode, and
 * also changes how TemplateProperty.equals matches properties. initComponents must run before
 * setNodes, because setNodes uses the outline view and row model that it creates.
 */
package star.coremodule.ui.outlineeditor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RowModel;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.propertysheet.DescriptionComponent;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.NodeTreeModel;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.coremodule.actions.HelpAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A TopComponent class for showing and editing a set of NetBeans Property Set
 * Sheet Properties inside NetBeans
 *
 */
public class StarOutlineNodeEditorPanel extends TopComponent implements ExplorerManager.Provider
{

    /**
     * Labels come from Localizer by key: NODE_COLUMN_LBL heads the tree column, and the rest label
     * toolbar buttons and the description area.
     */
    @StarField("Nodes")
    private static final String NODE_COLUMN_LBL = Localizer.getField("NODE_COLUMN_LBL");
    @StarField("Expand/Contract Tree")
    private static final String EXPANDCONTRACT_LBL = Localizer.getField("EXPANDCONTRACT_LBL");
    @StarField("Expand/Contract Selected Node in Tree")
    private static final String EXPANDCONTRACT_TOOLTIP = Localizer.getField("EXPANDCONTRACT_TOOLTIP");
    @StarField("Expand/Contract Values")
    private static final String COMPARE_LBL = Localizer.getField("COMPARE_LBL");
    @StarField("Expand/Contract Values Horizontally")
    private static final String COMPARE_TOOLTIP = Localizer.getField("COMPARE_TOOLTIP");
    @StarField("Multiple Selections")
    private static final String MULTIPLE_SELECTIONS = Localizer.getField("MULTIPLE_SELECTIONS");
    /**
     * Formatted with two arguments: the first selected node's short description, then ELLIPSIS.
     */
    @StarField("%1$s %2$s")
    private static final String MULTI_DESC_FORM = Localizer.getField("MULTI_DESC_FORM");
    @StarField("...")
    private static final String ELLIPSIS = Localizer.getField("ELLIPSIS");

    /**
     * Replaced on every setNodes. setNodes casts it to ProxyNodeWithChildren, and
     * CompareToggleAction reads its original node count.
     */
    private Node rootProxyNode;
    /**
     * Holds one entry per selected node, in order. A TemplateProperty compares itself by identity
     * against this array to know whether its column is still shown.
     */
    private Node.Property[] templateProps;
    /**
     * Created with coalescing equal to !compareMode, and served to the outline model through the
     * createOutlineModel override.
     */
    private StarOutlinePropertiesRowModel rowModel;
    private OutlineView outlineView;
    private JToolBar toolbar;
    private DescriptionComponent descComp;
    private ExplorerManager em = new ExplorerManager();
    /**
     * Read by TemplateProperty.equals and CompareToggleAction. After construction it changes only
     * through setCompareMode.
     */
    private boolean compareMode = false;
    /**
     * Holds the last array given to setNodes, so a property-set change can rebuild from the same
     * nodes.
     */
    private Node[] selNodes;
    /**
     * Kept in a field so hideDescription removes the same instance that showDescription added; a
     * fresh method reference would be a different object.
     */
    private final PropertyChangeListener descListener = this::propertyChange;

    /**
     * Defaults: compare mode off, with both the toolbar and the description shown.
     */
    public StarOutlineNodeEditorPanel(Node... aSelectedNodes)
    {
        this(aSelectedNodes, false, true, true);
    }

    public StarOutlineNodeEditorPanel(Node[] aSelectedNodes, boolean compareMode, boolean showToolbar, boolean showDescription)
    {
        this.compareMode = compareMode;
        initComponents();
        setNodes(aSelectedNodes);
        ActionMap map = getActionMap();
        // The lookup follows the explorer manager's selected nodes and exposes this component's
        // action map.
        associateLookup(ExplorerUtils.createLookup(getExplorerManager(), map));

        InputMap im = outlineView.getOutline().getInputMap();
        ActionMap am = outlineView.getOutline().getActionMap();

        // Ctrl+Right and Ctrl+Left now expand or collapse the selected subtree. The wrapped
        // original column action still runs when the selection is a leaf or absent.
        Action orig = am.get("ctrl-selectNextColumn");
        am.put("ctrl-selectNextColumn", new ExpandOrContractAction(orig, true));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK), "ctrl-selectNextColumn");

        orig = am.get("ctrl-selectPreviousColumn");
        am.put("ctrl-selectPreviousColumn", new ExpandOrContractAction(orig, false));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK), "ctrl-selectPreviousColumn");

        // Ctrl+E toggles full expansion of the selection, Ctrl+H toggles compare mode, and F1
        // opens help.
        am.put("ctrl-e", new ExpandContractToggleAction());
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK), "ctrl-e");

        am.put("ctrl-h", new CompareToggleAction());
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK), "ctrl-h");

        am.put("help", SystemAction.get(HelpAction.class));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");

        if (showToolbar)
        {
            showToolbar();
        }

        if (showDescription)
        {
            showDescription();
        }

        outlineView.getOutline().getModel().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                // Only UPDATE events repaint the whole outline, so changed cell values show at
                // once. Inserts and deletes are left to the table.
                if (e.getType() == TableModelEvent.UPDATE)
                {
                    outlineView.getOutline().repaint();
                }
            }
        });

    }

    /**
     * The argument must not be null, because its length is read. One node gets the proxy icon; any
     * other count, empty included, gets the multi-select icon and concatenated names. For example,
     * three nodes give the multi-select root and three TemplateProperty columns.
     */
    public void setNodes(Node... aSelectedNodes)
    {
        // The wait cursor goes on the activated TopComponent, or on this panel when none is
        // activated. The finally block restores it even if rebuilding the nodes or columns throws.
        TopComponent tc = TopComponent.getRegistry().getActivated();
        if (tc == null)
        {
            tc = this;
        }
        Cursor old_cursor = tc.getCursor();

        try
        {
            tc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Set before updateRootNode, which builds the proxy from this field.
            selNodes = aSelectedNodes;
            Node rootNode = updateRootNode();
            if (aSelectedNodes.length == 1)
            {
                ((ProxyNodeWithChildren) rootProxyNode).setProxyIcon(true);
            }
            else
            {
                ((ProxyNodeWithChildren) rootProxyNode).setIconBaseWithExtension("star/coremodule/ui/outlineeditor/resources/multiSelect.gif");
                ((ProxyNodeWithChildren) rootProxyNode).setConcatNames(true);
            }
            // If the selection is vetoed, the old selection stays, but the root has already been
            // replaced.
            try
            {
                getExplorerManager().setSelectedNodes(new Node[]
                {
                    rootNode
                });
            }
            catch (PropertyVetoException e)
            {
            }
            // The new array replaces the old one. TemplateProperty instances from earlier calls
            // then fail the identity check and no longer trigger rebuilds.
            templateProps = new Node.Property[aSelectedNodes.length];
            for (int i = 0; i < aSelectedNodes.length; i++)
            {
                templateProps[i] = new TemplateProperty(aSelectedNodes[i]);
            }
            outlineView.setProperties(templateProps);
            // setProperties rebuilds the columns, so the widths are set again afterwards.
            updateColumnWidths();
        }
        finally
        {
            tc.setCursor(old_cursor);
        }
    }

    /**
     * Wraps a new proxy over selNodes through createRootNode and makes it the explorer root; the
     * previous root is simply dropped.
     */
    private Node updateRootNode()
    {
        rootProxyNode = new ProxyNodeWithChildren(selNodes, false);
        Node rootNode = createRootNode(rootProxyNode);
        getExplorerManager().setRootContext(rootNode);
        return rootNode;
    }

    /**
     * Subclass hook; by default it wraps the node in a StarOutlineFilterNode with filtered
     * children.
     */
    protected Node createRootNode(Node originalOrProxyNode)
    {
        return new StarOutlineFilterNode(originalOrProxyNode, new StarOutlineFilterNodeChildren(originalOrProxyNode));
    }

    /**
     * Shared recursive helpers for the expand and collapse actions, working on the outline of the
     * enclosing panel.
     */
    private abstract class ExpandAction extends AbstractAction
    {

        /**
         * Handles the given path and every descendant depth-first, each child subtree before its
         * parent. It casts path components to TreeNode, so it relies on the outline's tree model
         * holding TreeNode objects.
         */
        protected void expandAll(TreePath parent, boolean expand)
        {
            // Traverse children
            TreeNode node = (TreeNode) parent.getLastPathComponent();
            if (node.getChildCount() >= 0)
            {
                Enumeration<? extends TreeNode> e = node.children();
                while (e.hasMoreElements())
                {
                    TreeNode n = e.nextElement();
                    TreePath path = parent.pathByAddingChild(n);
                    expandAll(path, expand);
                }
            }
            // Expansion or collapse must be done bottom-up
            if (expand)
            {
                outlineView.getOutline().expandPath(parent);
            }
            else
            {
                outlineView.getOutline().collapsePath(parent);
            }
        }

        /**
         * True for a leaf. False for a collapsed path. Otherwise true only when every child path
         * is fully expanded as well. Example: expanded A holding expanded B and a collapsed
         * non-leaf D gives false, found at D.
         */
        protected boolean isFullyExpanded(TreePath path)
        {
            if (outlineView.getOutline().getOutlineModel().isLeaf(path.getLastPathComponent()))
            {
                return true;
            }
            if (!outlineView.getOutline().getLayoutCache().isExpanded(path))
            {
                return false;
            }

            Object o = path.getLastPathComponent();

            for (int i = 0; i < outlineView.getOutline().getOutlineModel().getChildCount(o); i++)
            {

                Object child = outlineView.getOutline().getOutlineModel().getChild(o, i);

                //create a 'childPath' object
                Object[] childPath_array = Arrays.copyOf(path.getPath(), path.getPath().length + 1);
                childPath_array[path.getPath().length] = child;
                TreePath childPath = new TreePath(childPath_array);

                boolean fullyExpanded = isFullyExpanded(childPath);
                if (!fullyExpanded)
                {
                    return false;
                }
            }
            return true;
        }
    }

    private class ExpandContractToggleAction extends ExpandAction
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The selected view row is mapped to a model row before the layout cache lookup.
                // When no path results, the first row is used instead.
                TreePath selPath = outlineView.getOutline().getLayoutCache().getPathForRow(outlineView.getOutline().convertRowIndexToModel(outlineView.getOutline().getSelectedRow()));
                if (selPath == null)
                {
                    selPath = outlineView.getOutline().getLayoutCache().getPathForRow(0);
                }
                // With no path or a leaf there is nothing to toggle, so the action returns.
                if (selPath == null || outlineView.getOutline().getOutlineModel().isLeaf(selPath.getLastPathComponent()))
                {
                    return;
                }
                // A fully expanded subtree collapses entirely; any partly collapsed subtree
                // expands entirely.
                if (isFullyExpanded(selPath))
                {
                    expandAll(selPath, false);
                }
                else
                {
                    expandAll(selPath, true);
                }
            }
            finally
            {
                // Resets to the default cursor, not to whatever cursor was set before.
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Direction is fixed at construction: true expands and false collapses. The wrapped original
     * action may be null.
     */
    private class ExpandOrContractAction extends ExpandAction
    {

        private Action origAction;
        private boolean expand;

        public ExpandOrContractAction(Action orig, boolean expand)
        {
            origAction = orig;
            this.expand = expand;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                TreePath selPath = outlineView.getOutline().getLayoutCache().getPathForRow(outlineView.getOutline().convertRowIndexToModel(outlineView.getOutline().getSelectedRow()));
                if (selPath == null)
                {
                    selPath = outlineView.getOutline().getLayoutCache().getPathForRow(0);
                }
                // No path or a leaf falls back to the original column-selection action, so
                // Ctrl+arrow keeps its usual meaning there.
                if (selPath == null || outlineView.getOutline().getOutlineModel().isLeaf(selPath.getLastPathComponent()))
                {
                    if (null != origAction)
                    {
                        origAction.actionPerformed(e);
                    }
                    return;
                }
                expandAll(selPath, expand);
            }
            finally
            {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    private class CompareToggleAction extends AbstractAction
    {

        @Override
        public boolean isEnabled()
        {
            // Enabled only when the root proxy holds more than one original node; with one node
            // this returns false whatever the action's own flag says.
            if (rootProxyNode instanceof ProxyNodeWithChildren
                    && (((ProxyNodeWithChildren) rootProxyNode).getOriginalNodes().length > 1))
            {
                return super.isEnabled();
            }
            else
            {
                return false;
            }
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                setCompareMode(!compareMode);
            }
            finally
            {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged. Off: columns coalesce and auto-resize to fit. On:
     * columns stay separate with auto-resize off, so the table can grow wider than the view. Both
     * branches reset the widths.
     */
    public void setCompareMode(boolean compareMode)
    {
        if (this.compareMode == compareMode)
        {
            return;
        }
        this.compareMode = compareMode;
        if (!compareMode)
        {
            outlineView.getOutline().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            rowModel.setCoalesceColumns(true);
            updateColumnWidths();
        }
        else
        {
            outlineView.getOutline().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            rowModel.setCoalesceColumns(false);
            updateColumnWidths();
        }
    }

    /**
     * The first column must exist, because nextElement on an empty enumeration throws
     * NoSuchElementException. The first column, the node column, gets 200 and every other column
     * 150.
     */
    private void updateColumnWidths()
    {
        Enumeration<TableColumn> columns = outlineView.getOutline().getColumnModel().getColumns();
        // The first (node) column gets a wider preferred width
        TableColumn firstColumn = columns.nextElement();
        firstColumn.setPreferredWidth(200);
        while (columns.hasMoreElements())
        {
            TableColumn column = columns.nextElement();
            column.setPreferredWidth(150);
        }
    }

    @Override
    public ExplorerManager getExplorerManager()
    {
        return em;
    }

    @Override
    public HelpCtx getHelpCtx()
    {

        // Returns the first selected node's help whose context is not DEFAULT_HELP (an identity
        // comparison), else this panel's own context. An empty selection gets the panel's own
        // context.
        Node[] selected = getExplorerManager().getSelectedNodes();
        HelpCtx help = null;
        for (Node node : selected)
        {
            help = node.getHelpCtx();
            if (help != HelpCtx.DEFAULT_HELP)
            {
                return help;
            }
        }
        return new HelpCtx(StarOutlineNodeEditorPanel.class);
    }

    /**
     * Called from the description component's action.
     */
    protected void helpRequested()
    {
        HelpAction.displayHelpTopic(getHelpCtx().getHelpID());
    }

    /**
     * This component is never persisted.
     */
    @Override
    public int getPersistenceType()
    {
        return TopComponent.PERSISTENCE_NEVER;
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        // The row model must exist before the OutlineView is built, because the overridden factory
        // reads it.
        rowModel = new StarOutlinePropertiesRowModel(!compareMode);
        outlineView = new OutlineView(NODE_COLUMN_LBL)
        {
            @Override
            protected OutlineModel createOutlineModel(NodeTreeModel treeModel, RowModel model, String label)
            {
                // The served view has made its own row model by now: this panel's takes its place.
                rowModel = StarOutlineNodeEditorPanel.this.rowModel;
                return super.createOutlineModel(treeModel, rowModel, label);
            }
        };
        outlineView.setBorder(BorderFactory.createEtchedBorder());
        // Popups, drag and drop, and header reordering are all turned off. With fixed column
        // order, the first column stays the node column that updateColumnWidths widens.
        outlineView.setPopupAllowed(false);
        outlineView.setDragSource(false);
        outlineView.setDropTarget(false);
        outlineView.getOutline().getTableHeader().setReorderingAllowed(false);
        add(outlineView, BorderLayout.CENTER);
    }

    /**
     * Builds the toolbar once and reuses it. Each call adds it to NORTH again. Each button gets
     * its own action instance, and both use the same icon resource.
     */
    public void showToolbar()
    {
        if (toolbar == null)
        {
            toolbar = new JToolBar();

            toolbar.setFloatable(false);

            JButton expandContractButton = new JButton(new ExpandContractToggleAction());

            expandContractButton.setText(EXPANDCONTRACT_LBL);
            expandContractButton.setToolTipText(EXPANDCONTRACT_TOOLTIP);

            Image iconImage = ImageUtilities.loadImage("star/coremodule/icons/refresh.png");
            Icon icon = new ImageIcon(iconImage);
            expandContractButton.setIcon(icon);
            toolbar.add(expandContractButton);

            JButton compareModeButton = new JButton(new CompareToggleAction());

            compareModeButton.setText(COMPARE_LBL);
            compareModeButton.setToolTipText(COMPARE_TOOLTIP);

            Image compareIconImage = ImageUtilities.loadImage("star/coremodule/icons/refresh.png");
            Icon compareIcon = new ImageIcon(compareIconImage);
            compareModeButton.setIcon(compareIcon);
            toolbar.add(compareModeButton);
        }

        add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Drops the toolbar, so a later showToolbar builds a new one.
     */
    public void hideToolbar()
    {
        if (toolbar != null)
        {
            remove(toolbar);
            toolbar = null;
        }
    }

    /**
     * Listens on this TopComponent. The activatedNodes new value is a Node array that feeds the
     * description.
     */
    private void propertyChange(PropertyChangeEvent evt)
    {
        if ("activatedNodes".equals(evt.getPropertyName()))
        {
            Node[] nodes = (Node[]) evt.getNewValue();
            setDescription(nodes);
        }
    }

    /**
     * Nothing changes for null, for an empty array, or without a description component. One node
     * shows its display name and short description. More nodes show MULTIPLE_SELECTIONS as the
     * title, with the first node's short description followed by ELLIPSIS.
     */
    private void setDescription(Node[] nodes)
    {
        if (nodes != null)
        {
            if (nodes.length > 0)
            {
                if (descComp != null)
                {
                    if (nodes.length == 1)
                    {
                        descComp.setDescription(nodes[0].getDisplayName(), nodes[0].getShortDescription());
                    }
                    else
                    {
                        descComp.setDescription(MULTIPLE_SELECTIONS, String.format(MULTI_DESC_FORM,
                                nodes[0].getShortDescription(), ELLIPSIS));
                    }
                }
            }
        }
    }

    /**
     * Creates the component once, fills it from the current selection and registers descListener
     * once. Each call adds it to SOUTH, and its action opens help.
     */
    public void showDescription()
    {
        if (descComp == null)
        {
            descComp = new DescriptionComponent()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    helpRequested();
                }
            };
            descComp.setBorder(BorderFactory.createEtchedBorder());

            setDescription(getExplorerManager().getSelectedNodes());
            addPropertyChangeListener(descListener);

        }
        add(descComp, BorderLayout.SOUTH);
    }

    /**
     * Removes the same listener instance that showDescription registered.
     */
    public void hideDescription()
    {
        if (descComp != null)
        {
            remove(descComp);
            removePropertyChangeListener(descListener);
            descComp = null;
        }
    }

    /**
     * Column placeholder for one selected node. It carries that node's name and display name,
     * holds no readable or writable value, and follows the node's display-name and property-set
     * changes.
     */
    @SuppressWarnings("unchecked")
    public class TemplateProperty extends Node.Property<Node.Property>
    {

        private static final String PROPERTY_SETS = "propertySets";
        public static final String PROP_DISPLAY_NAME = "displayName";
        private Node parentNode;
        private NodeAdapter na;
        private transient EventListenerList listeners = new EventListenerList();

        /**
         * The node's listeners are weak. The na field holds the only strong reference, so
         * listening lasts only as long as this property object.
         */
        public TemplateProperty(Node aParentNode)
        {
            super(Node.Property.class);
            parentNode = aParentNode;
            setName(parentNode.getName());
            setDisplayName(parentNode.getDisplayName());
            na = new NodeAdapter()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // The new display name is read from the node rather than from the event.
                    if (PROP_DISPLAY_NAME.equals(evt.getPropertyName()))
                    {
                        /*
                         * Propagate the parent node's display name change to
                         * the listeners of this property.
                         */
                        String oldName = getDisplayName();
                        String name = parentNode.getDisplayName();
                        setDisplayName(name);
                        fireOwnPropertyChange(PROP_DISPLAY_NAME, oldName, name);
                    }
                    // A change in property sets rebuilds the whole root from every selected node,
                    // not only this one. Only the columns now shown rebuild, not those replaced by
                    // an earlier rebuild that are not yet collected.
                    if (PROPERTY_SETS.equals(evt.getPropertyName())
                            && Arrays.stream(templateProps).anyMatch(p -> p == TemplateProperty.this))
                    {
                        setNodes(selNodes);
                    }
                }
            };
            parentNode.addPropertyChangeListener(WeakListeners.propertyChange(na, parentNode));
            parentNode.addNodeListener(WeakListeners.create(NodeListener.class, na, parentNode));
        }

        public Node getParentNode()
        {
            return parentNode;
        }

        /**
         * With compare mode off, any Node.Property counts as equal. With it on, only properties
         * equal to one found in the parent node or any of its descendants count. Anything that is
         * not a Node.Property is never equal.
         */
        @Override
        public boolean equals(Object property)
        {
            if (!(property instanceof Node.Property))
            {
                return false;
            }
            if (compareMode)
            {
                return searchNodes(new Node[]
                {
                    parentNode
                }, property);
            }
            else
            {
                return true;
            }
        }

        /**
         * Checks every node in the array before descending, then recurses into each node's
         * children in order. It returns true at the first equal property and false once the whole
         * subtree has been searched.
         */
        private boolean searchNodes(Node[] nodes, Object property)
        {
            for (Node node : nodes)
            {
                // Search current node
                Node.PropertySet[] propSets = node.getPropertySets();
                for (Node.PropertySet propSet : propSets)
                {
                    Node.Property<?>[] props = propSet.getProperties();
                    for (Node.Property<?> prop : props)
                    {
                        if (prop.equals(property))
                        {
                            return true;
                        }
                    }
                }
            }

            for (Node node : nodes)
            {
                // Search children
                if (searchNodes(node.getChildren().getNodes(), property))
                {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean canRead()
        {
            // Always false in both directions, so these column-header properties hold no value to
            // edit.
            return false;
        }

        @Override
        public boolean canWrite()
        {
            return false;
        }

        @Override
        public Node.Property getValue() throws IllegalAccessException, InvocationTargetException
        {
            return null;
        }

        @Override
        public void setValue(Node.Property val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
        {

        }

        public final void addPropertyChangeListener(PropertyChangeListener l)
        {
            // Listeners live in this property's own list and are notified only through
            // fireOwnPropertyChange.
            listeners.add(PropertyChangeListener.class, l);
        }

        public final void removePropertyChangeListener(PropertyChangeListener l)
        {
            listeners.remove(PropertyChangeListener.class, l);
        }

        /**
         * Does not fire when both values are non-null and equal; for example, "Old" to "Old" is
         * skipped, while a null old value always fires. It walks the (class, listener) pairs from
         * the end and creates the event once, lazily.
         */
        private final void fireOwnPropertyChange(String name, Object o, Object n)
        {
            if ((o != null) && (n != null))
            {
                if ((o == n) || o.equals(n))
                {
                    return; // No real change, do not fire
                }
            }
            PropertyChangeEvent ev = null;
            Object[] listeners = this.listeners.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2)
            {
                if (listeners[i] == PropertyChangeListener.class)
                {
                    if (ev == null)
                    {
                        ev = new PropertyChangeEvent(this, name, o, n);
                    }
                    ((PropertyChangeListener) listeners[i + 1]).propertyChange(ev);
                }
            }
        }

    }

    @Internal
    protected Outline getOutline()
    {
        // Gives subclasses direct access to the outline table.
        return outlineView.getOutline();
    }

    @Internal
    protected JScrollBar getVerticalScrollbar()
    {
        // Gives subclasses the outline view's vertical scroll bar.
        return outlineView.getVerticalScrollBar();
    }

}
