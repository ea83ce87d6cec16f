/*
 * Presents a selection tree as a Swing tree, with a check box or radio button drawn in each row
 * and a right-click menu for selecting and expanding nodes. setData must run once before the view
 * is used. It stores the filter pipeline, selection manager and style descriptor, builds the
 * renderer, loads the first level under the hidden root and registers the mouse, expansion and
 * selection listeners. Clicks on a row's button become SelectorViewMouseEvents for registered
 * listeners. Changes reported by the SelectionManager are copied onto the nodes'
 * SelectableNodeSupport and passed up through every visible ancestor so rows repaint. finish
 * detaches from the manager and releases the shared fields.
 */
package star.coremodule.ui.treeselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.renderer.JRendererCheckBox;
import org.openide.util.ImageUtilities;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A JXTree over a DefaultTreeViewModel; every field below except the highlight ranges and listener
 * list stays null until setData runs and is nulled again by finish.
 */
class DefaultTreeView extends JXTree implements SelectorTreeView {

    @StarField("Select")
    private static final String STR_SELECT = Localizer.getField("STR_SELECT");
    @StarField("Deselect")
    private static final String STR_DESELECT = Localizer.getField("STR_DESELECT");
    @StarField("Select All")
    private static final String STR_SELECT_ALL = Localizer.getField("STR_SELECT_ALL");
    @StarField("Deselect All")
    private static final String STR_DESELECT_ALL = Localizer.getField("STR_DESELECT_ALL");

    @StarField("Expand")
    private static final String STR_EXPAND = Localizer.getField("STR_EXPAND");
    @StarField("Collapse")
    private static final String STR_COLLAPSE = Localizer.getField("STR_COLLAPSE");

    @StarField("Tree View")
    private static final String TITLE = Localizer.getField("TITLE");

    /**
     * Loaded once when the class loads and shared by every instance as the icon getViewIcon
     * returns.
     */
    private static final ImageIcon _treeModeIcon = new ImageIcon(ImageUtilities.loadImage("star/coremodule/ui/treeselector/resources/TreeModeIcon.gif"));

    /**
     * These three are set by setData and read by the renderer, the popup code and the listeners,
     * so none of those may run before setData.
     */
    private Selector.StyleDescriptor _styleDescriptor;
    private FilterPipeline _filterPipeline;
    private SelectionManager _selectionManager;
    private Renderer _renderer;
    /**
     * The selection paths from before the latest selection change, which doButtonPush uses to tell
     * whether a click landed inside an earlier multi-row highlight.
     */
    private TreePath[] _previousHilightedRange = new TreePath[0];
    /**
     * The selection paths after the latest selection change; set to an empty array instead of null
     * when nothing is selected.
     */
    private TreePath[] _currentHilightedRange = new TreePath[0];
    /**
     * Kept so that finish can unregister the same instance from the SelectionManager.
     */
    private SelectListener _selectlistener;

    /**
    * Creates a new default tree view augmented with support for
    * {@link FilterableNodeSupport} and {@link SelectableNodeSupport}.
    */
    public DefaultTreeView() {
        // The model's root stays empty here; nodes are attached only when setData hands the
        // provider to the model.
        super(new DefaultTreeViewModel());

        // basic stuff
        setRootVisible(false);
        // With the root hidden, the root handles are what let the user expand the top-level nodes.
        setShowsRootHandles(true);
        setOpaque(false);

        // remember the paths highlighted before each selection change, so that a button push
        // can also act on the nodes that were highlighted before the click
        addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(final TreeSelectionEvent e) {
                // Selection changes on mouse press, so by the time mouseClicked runs, the
                // highlight from before the click is in _previousHilightedRange. When nothing is
                // selected, getSelectionPaths gives null and the current range is stored as
                // empty, so neither range is ever null.
                if (_currentHilightedRange != null) {
                    // The array is copied before the current range is replaced below.
                    _previousHilightedRange = Arrays.copyOf(_currentHilightedRange, _currentHilightedRange.length);
                }
                final TreePath[] paths = getSelectionPaths();
                _currentHilightedRange = paths != null ? paths : new TreePath[0];

            }
        });
    }

    @Override
    public DefaultTreeViewModel getViewModel() {
        // The constructor installs a DefaultTreeViewModel, so the cast holds unless setModel is
        // later called with some other model type.
        return (DefaultTreeViewModel) super.getModel();
    }

    @Override
    public Component getAWTComponent() {
        return this;
    }

    @Override
    public String getViewName() {
        return TITLE;
    }

    @Override
    public Icon getViewIcon() {
        return _treeModeIcon;
    }

    @Override
    public void finish() {
        // After this, getSelectionManager returns null and a later showPopupMenu or Renderer
        // construction would fail; finish is meant to be the last call on the view.
        if (_selectionManager != null) {
            _selectionManager.removeSelectionChangeListener(_selectlistener);
            _selectionManager = null;
        }

        _filterPipeline = null;
        _renderer = null;
        _popupMenu = null;
        _styleDescriptor = null;
        getViewModel().finish();
    }

    @Override
    public Selector.StyleDescriptor getStyleDescriptor() {
        return _styleDescriptor;
    }

    @Override
    public SelectionManager getSelectionManager() {
        return _selectionManager;
    }

    @Override
    public FilterPipeline getFilterPipeline() {
        return _filterPipeline;
    }

    /**
     * Returns the model nodes, the last component of each selected path, not their user objects;
     * an empty list when nothing is highlighted.
     */
    public Collection<Object> getSelectedItems() {
        final TreePath[] selectedPaths = getSelectionPaths();
        final List<Object> selectedItems = new ArrayList<>();
        if (selectedPaths != null) {
            for (final TreePath tp : selectedPaths) {
                selectedItems.add(tp.getLastPathComponent());
            }
        }
        return selectedItems;
    }

    @Override
    public void setData(final SelectorModel.Provider tsmp,
                        final FilterPipeline fp,
                        final SelectionManager sm,
                        final Selector.StyleDescriptor sd) {
        // These fields must be set before the Renderer is built on the next lines, because its
        // constructor reads _selectionManager to pick the button type.
        _filterPipeline = fp;
        _selectionManager = sm;
        _styleDescriptor = sd;

        getViewModel().setData(tsmp);
        setCellRenderer(_renderer = new Renderer());

        // A listener is added on every call, so calling setData twice would deliver each click
        // twice.
        addMouseListener(new ClickListener());

        DefaultTreeViewModel.Node rootNode = getViewModel().getRoot();
        FilterableNodeSupport<DefaultTreeViewModel.Node> fns = new FilterableNodeSupport<>(rootNode);
        // The root itself is never selectable but counts as visible, so filtering always keeps it.
        fns.setSelectable(false);
        fns.setVisible(true);
        rootNode.addNodeExtension(fns);
        // The root's SelectableNodeSupport gets the same manager and pipeline that the child nodes
        // later use.
        rootNode.addNodeExtension(new SelectableNodeSupport<>(rootNode, sm, fp));

        // The first level is loaded synchronously so the root can be expanded at once; deeper
        // levels load in the background through NodeExpansionListener.
        rootNode.loadChildrenImmediately(fp);
        TreePath tp = new TreePath(getViewModel().getPathToRoot(rootNode));
        expandPath(tp);

        // Registered only after the root has been expanded, so that first expansion does not
        // trigger a background load of the root.
        addTreeWillExpandListener(new NodeExpansionListener());
        // From here on, changes made through the manager, including those from popupMenuAction,
        // reach the tree through SelectListener.
        sm.addSelectionChangeListener(_selectlistener = new SelectListener());

        // Without a popup menu, showPopupMenu returns at once and right clicks only change the
        // highlighted row.
        if (sd.isPopupMenuAllowed()) {
            _popupMenu = new SelectorViewPopupMenu();
        }
    }

    @Override
    public void notifySelectorStructureChange(final SelectorModel sm, final Object changedParent) {
        // sn is null when the changed parent has no node in the view, for example because it was
        // never loaded; then nothing is collapsed or re-expanded.
        SelectorNode sn = getViewModel().hasNodeForObject(changedParent);
        boolean wasExpanded = false;
        if (sn != null) {
            TreePath tp = new TreePath(getViewModel().getPathToRoot(sn));
            wasExpanded = isExpanded(tp);
            // The node is collapsed before the model rebuilds its children and re-expanded
            // afterwards from a freshly built path, so an expanded branch stays open across the
            // rebuild.
            collapsePath(tp);
        }
        getViewModel().fireStructureChange(_filterPipeline, sm, changedParent);
        getViewModel().nodeStructureChanged(sn);
        if (wasExpanded) {
            expandPath(new TreePath(getViewModel().getPathToRoot(sn)));
        }
    }

    /**
     * Holds the SelectorViewMouseListeners fed by fireSelectorViewMouseEvent.
     */
    private EventListenerList _listenerList = new EventListenerList();

    @Override
    public void addSelectorViewMouseListener(SelectorView.SelectorViewMouseListener l) {
        _listenerList.add(SelectorView.SelectorViewMouseListener.class, l);
    }

    @Override
    public void removeSelectorViewMouseListener(SelectorView.SelectorViewMouseListener l) {
        _listenerList.remove(SelectorView.SelectorViewMouseListener.class, l);
    }

    protected void fireSelectorViewMouseEvent(SelectorView.SelectorViewMouseEvent e) {
        // getListeners returns a new array, so a listener that adds or removes listeners while
        // processing does not disturb this loop.
        SelectorView.SelectorViewMouseListener[] mouseListeners = _listenerList.getListeners(SelectorView.SelectorViewMouseListener.class);
        for (SelectorView.SelectorViewMouseListener ml : mouseListeners) {
            ml.process(e);
        }
    }

    @Override
    protected void paintComponent(final Graphics g) {
        // Each selected row is filled across the full component width before the tree paints, so
        // the highlight spans the row instead of only the cell's own bounds.
        final int[] rows = getSelectionRows();
        if (rows != null && rows.length > 0) {
            for (final int r : rows) {
                Rectangle b = getRowBounds(r);
                g.setColor(UIManager.getColor("Tree.selectionBackground"));
                g.fillRect(0, b.y, getWidth(), b.height);
            }
        }
        try {
            super.paintComponent(g);
        } catch (final IndexOutOfBoundsException e) {
            // ignore
        }
    }
    private SelectorViewPopupMenu _popupMenu = null;

    @Override
    public void popupMenuAction(String actionCommand) {
        // Each action works on the highlighted tree nodes, not on the manager's selection.
        final Collection<Object> chosen = getSelectedItems();
        // Expand and Collapse touch only nodes in the opposite state, so chosen leaves and nodes
        // already in the target state are skipped.
        if (actionCommand.equals(STR_EXPAND)) {
            for (final Object o : chosen) {
                TreeNode tn = (TreeNode) o;
                TreePath tp = new TreePath(getViewModel().getPathToRoot(tn));
                if (isCollapsed(tp)) {
                    expandPath(tp);
                }
            }
        } else if (actionCommand.equals(STR_COLLAPSE)) {
            for (final Object o : chosen) {
                TreeNode tn = (TreeNode) o;
                TreePath tp = new TreePath(getViewModel().getPathToRoot(tn));
                if (isExpanded(tp)) {
                    collapsePath(tp);
                }
            }
        } else if (actionCommand.equals(STR_SELECT)) {
            // For each chosen node the list gets its user object when it passes all filters, then
            // every entry from the provider's getObjectAncestors list that passes all filters. The
            // contains check keeps an ancestor shared by several chosen nodes from appearing
            // twice. Everything is sent in one setObjectsSelected call.
            final ArrayList<Object> toSelect = new ArrayList<>();
            for (final Object o : chosen) {
                final SelectorNode sn = (SelectorNode) o;
                List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider().getObjectAncestors(sn.getUserObject());
                ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
                if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                    toSelect.add(sn.getUserObject());
                }

                for (final Object oo : ancestors) {
                    if (!toSelect.contains(oo)) {
                        toSelect.add(oo);
                    }
                }
            }
            _selectionManager.setObjectsSelected(toSelect, true);
        } else if (actionCommand.equals(STR_DESELECT)) {
            // Builds its list in the same way as the Select branch, then sends it to the manager
            // with false.
            final ArrayList<Object> toDeselect = new ArrayList<>();
            for (final Object o : chosen) {
                final SelectorNode sn = (SelectorNode) o;
                List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider().getObjectAncestors(sn.getUserObject());
                ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
                if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                    toDeselect.add(sn.getUserObject());
                }

                for (final Object oo : ancestors) {
                    if (!toDeselect.contains(oo)) {
                        toDeselect.add(oo);
                    }
                }
            }
            _selectionManager.setObjectsSelected(toDeselect, false);
        } else if (actionCommand.equals(STR_SELECT_ALL)) {
            // Builds its list in the same way as the Select branch and also sends it with true.
            final ArrayList<Object> toSelect = new ArrayList<>();
            for (final Object o : chosen) {
                final SelectorNode sn = (SelectorNode) o;
                List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider().getObjectAncestors(sn.getUserObject());
                ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
                if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                    toSelect.add(sn.getUserObject());
                }

                for (final Object oo : ancestors) {
                    if (!toSelect.contains(oo)) {
                        toSelect.add(oo);
                    }
                }
            }
            _selectionManager.setObjectsSelected(toSelect, true);
        } else if (actionCommand.equals(STR_DESELECT_ALL)) {
            // Builds its list in the same way as the Select branch and also sends it with false.
            final ArrayList<Object> toDeselect = new ArrayList<>();
            for (final Object o : chosen) {
                final SelectorNode sn = (SelectorNode) o;
                List<? extends Object> ancestors = getViewModel().getTreeSelectorModelProvider().getObjectAncestors(sn.getUserObject());
                ancestors = _filterPipeline.getPassers(ancestors, FilterPipeline.FilterSet.AllFilters);
                if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                    toDeselect.add(sn.getUserObject());
                }

                for (final Object oo : ancestors) {
                    if (!toDeselect.contains(oo)) {
                        toDeselect.add(oo);
                    }
                }
            }
            _selectionManager.setObjectsSelected(toDeselect, false);
        }
    }

    /**
     * Does nothing unless setData created a popup menu. multiSelect is true when the strategy is
     * MultiSelection or any subclass of it.
     */
    private void showPopupMenu(Point p) {
        if (_popupMenu != null) {
            // Deciding which entries appear and which are enabled takes a single pass that
            // collects flags over the highlighted nodes.
            final boolean multiSelect = _selectionManager.getStrategy() instanceof SelectionManager.MultiSelection;
            final int chosenNodeCt = getSelectedItems().size();
            final Collection<Object> objs = getSelectedItems();
            final ArrayList<String> choices = new ArrayList<>();
            final HashMap<String, Boolean> enabledFlags = new HashMap<>();
            boolean anySelectable = false;
            boolean anySelected = false;
            boolean anyDeselected = false;
            boolean anyHaveChildren = false;
            boolean anyCollapsed = false;
            boolean anyExpanded = false;
            // Each highlighted node must carry both FilterableNodeSupport and
            // SelectableNodeSupport; one without either aborts the menu with an
            // UnsupportedOperationException.
            for (final Object rawObjNode : objs) { // now properties in one pass
                SelectorNode objNode = (SelectorNode) rawObjNode;
                FilterableNodeSupport<?> fns = objNode.hasExtension(FilterableNodeSupport.class);
                if (fns != null) {
                    // Every non-leaf chosen node contributes to the expanded and collapsed flags.
                    if (!objNode.isLeaf()) {
                        anyHaveChildren = true;
                        if (!anyExpanded && isExpanded(new TreePath(getViewModel().getPathToRoot(objNode)))) {
                            anyExpanded = true;
                        }
                        if (!anyCollapsed && isCollapsed(new TreePath(getViewModel().getPathToRoot(objNode)))) {
                            anyCollapsed = true;
                        }
                    }

                    // A node that is not selectable still sets anySelected or anyDeselected below,
                    // from its own SelectableNodeSupport.
                    if (!anySelectable && fns.isSelectable()) {
                        anySelectable = true;
                    }
                    SelectableNodeSupport<?> sns = objNode.hasExtension(SelectableNodeSupport.class);
                    if (sns != null) {
                        if (sns.isSelected()) {
                            anySelected = true;
                        } else {
                            anyDeselected = true;
                        }
                    } else {
                        throw new UnsupportedOperationException("Don't know how to handle nodes without SelectableNodeSupport extension");
                    }
                } else {
                    throw new UnsupportedOperationException("Don't know how to handle nodes without FilterableNodeSupport extension");
                }

            } // the rest is just combinatorial logic

            // Select and Deselect appear when multi-selection is on, or when exactly one row is
            // highlighted. For one selectable leaf that is selected, Deselect is enabled and
            // Select is disabled. With single selection and two highlighted leaves, neither this
            // group nor the next applies, so choices stays empty and no menu is shown.
            if (anySelectable) {
                if (multiSelect || (!multiSelect && chosenNodeCt == 1)) {
                    choices.add(STR_SELECT);
                    choices.add(STR_DESELECT);
                    enabledFlags.put(STR_DESELECT, anySelected);
                    enabledFlags.put(STR_SELECT, anyDeselected);
                }
            }
            if (anyHaveChildren) {
                if (!choices.isEmpty()) {
                    // A null entry is put between the selection group and the expand group, and
                    // its enabled flag is also null.
                    choices.add(null);
                }
                choices.add(STR_EXPAND);
                choices.add(STR_COLLAPSE);
                if (multiSelect) {
                    choices.add(STR_SELECT_ALL);
                    choices.add(STR_DESELECT_ALL);
                }
                // Expand is enabled only if some highlighted node is collapsed, and Collapse only
                // if some highlighted node is expanded.
                enabledFlags.put(STR_EXPAND, anyCollapsed);
                enabledFlags.put(STR_COLLAPSE, anyExpanded);
                enabledFlags.put(STR_SELECT_ALL, true); // these two will be ALWAYS enabled
                enabledFlags.put(STR_DESELECT_ALL, true);
            }

            if (choices.isEmpty()) {
                return;
            }
            // The two arrays run in parallel, one flag per label, and go to the popup menu factory
            // along with this view; the labels chosen later come back through popupMenuAction.
            String[] choice_arr = new String[choices.size()];
            choice_arr = choices.toArray(choice_arr);
            Boolean[] enabled_arr = new Boolean[choices.size()];
            for (int i = 0; i < choices.size(); i++) {
                String choice = choice_arr[i];
                if (choice != null) {
                    enabled_arr[i] = enabledFlags.get(choice_arr[i]);
                } else {
                    enabled_arr[i] = null;
                }
            }
            final JPopupMenu menu = _popupMenu.generate(this, choice_arr, enabled_arr);
            menu.show(getAWTComponent(), p.x, p.y);
        }
    }

    private class ClickListener implements MouseListener {

        /**
         * Called only for a plain left or right click on a row's button, with row already known to
         * be valid.
         */
        private void doButtonPush(final MouseEvent e, final int row) {
            // Event recording
            final TreePath locationOfClick = getPathForRow(row);
            boolean isClickInsideHilight = false;
            for (final TreePath p : _previousHilightedRange) {
                if (p.equals(locationOfClick)) {
                    isClickInsideHilight = true;
                    break;
                }
            }

            final Object rawComponentAtClick = locationOfClick.getLastPathComponent();
            // Rows whose last component is not a SelectorNode produce no event.
            if (!(SelectorNode.class.isInstance(rawComponentAtClick))) {
                return;
            }
            final SelectorNode nodeAtClick = (SelectorNode) rawComponentAtClick;
            // When the clicked row was not in the earlier highlight, exactly one event is fired,
            // for the clicked node.
            if (!isClickInsideHilight) {
                // easy case, the only node being acted on is the one immediately under the event
                fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                        e, nodeAtClick.getUserObject()));
            } else {
                // more complicated: need to introspect into which nodes were hilighted (so they too can be acted upon) 
                // before the event happened
                // First determine the state of the clicked node
                final FilterableNodeSupport<?> fnsAtclick = nodeAtClick.hasExtension(FilterableNodeSupport.class);
                // These two lookups assume every node carries both extensions; a node lacking
                // either would throw here.
                final SelectableNodeSupport<?> snsAtClick = nodeAtClick.hasExtension(SelectableNodeSupport.class);
                final boolean isNodeAtClickSelectable = fnsAtclick.isSelectable();
                // A node that is not selectable counts as selected when its filtered children
                // status is All.
                final boolean isNodeAtClickSelected = isNodeAtClickSelectable ? snsAtClick.isSelected()
                        : snsAtClick.getChildrenSelectionStatus().Filtered == SelectableNodeSupport.Status.All;

                // need to reuse previously highligted objects in event too. Has to determine selection state
                // of objects being hilighted. Many ways to accomplish this...
                for (final TreePath tp : _previousHilightedRange) {
                    final Object raw = tp.getLastPathComponent();
                    if (raw instanceof SelectorNode) {
                        final SelectorNode node = (SelectorNode) raw;

                        final FilterableNodeSupport<?> fns = node.hasExtension(FilterableNodeSupport.class);
                        final SelectableNodeSupport<?> sns = node.hasExtension(SelectableNodeSupport.class);
                        final boolean is_selectable = fns.isSelectable();
                        final boolean is_selected = is_selectable ? sns.isSelected()
                                : sns.getChildrenSelectionStatus().Filtered != SelectableNodeSupport.Status.All; // a bit of trickery here
                        // allows a simple check for ALL or NONE being selected
                        if (is_selectable) {
                            // Selectable nodes get an event only when their state matches the
                            // clicked node's state. Clicking a checked button inside a highlight
                            // of three checked rows and one unchecked row fires three events.
                            if (is_selected == isNodeAtClickSelected) {
                                fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                                        e, node.getUserObject()));
                            }
                        } else {
                            // A group node is matched on its filtered children status instead; its
                            // is_selected value above is not used on this path.
                            final SelectableNodeSupport.Status s = sns.getChildrenSelectionStatus().Filtered;
                            // When the clicked node counts as selected, All fires one event, Some
                            // fires two events in a row, and None fires none.
                            if (isNodeAtClickSelected) {
                                if (s == SelectableNodeSupport.Status.All) {
                                    fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                                            e, node.getUserObject())); // all the way down
                                } else if (s == SelectableNodeSupport.Status.Some) {
                                    fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                                            e, node.getUserObject())); // down at least one
                                    fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                                            e, node.getUserObject())); // now all the way down
                                }
                            } else if (s == SelectableNodeSupport.Status.None || s == SelectableNodeSupport.Status.Some) {
                                fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultTreeView.this,
                                        e, node.getUserObject()));
                            }

                        }
                    }
                }
            }
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            final int row = getRowForLocation(e.getX(), e.getY());
            // A click on empty space below the last row clears the highlight.
            if (row == -1) {
                clearSelection();
            } else {
                // The point is moved into the row's coordinates because the renderer hit-tests its
                // button within the cell. A click at (120, 45) on a row whose bounds start at (20,
                // 36) is tested as (100, 9).
                final Point converted = e.getPoint();
                final Rectangle bounds = getRowBounds(row);
                converted.x -= bounds.getLocation().x;
                converted.y -= bounds.getLocation().y;

                // Clicks with Shift, Alt or Control held never count as button pushes, so they
                // only change the highlight.
                if (!e.isShiftDown() && !e.isAltDown() && !e.isControlDown()
                        && _renderer.isPointInsideButton(converted)) {
                    doButtonPush(e, row);
                } else if (e.getButton() == MouseEvent.BUTTON3
                        && e.getButton() == MouseEvent.BUTTON3) {
                    // A right click on a row outside the current highlight makes that row the only
                    // highlight, while one inside it keeps the whole multi-row highlight for the
                    // menu to act on.
                    if (getSelectedItems().isEmpty() || !isRowSelected(row)) {
                        clearSelection();
                        setSelectionInterval(row, row);
                    }
                    DefaultTreeView.this.showPopupMenu(e.getPoint());
                }
            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
        }

        @Override
        public void mouseExited(final MouseEvent e) {
        }
    }
    /**
     * Read once when the class loads, so a later look-and-feel change does not update this color.
     */
    private static Color _cellRendererBackgroundSelectionColor
            = UIManager.getColor("Tree.selectionBackground");

    private class Renderer extends SelectorRenderer {

        /**
         * A JRendererCheckBox is used when the strategy is MultiSelection or a subclass of it; any
         * other strategy gets a radio button.
         */
        public Renderer() {
            // the check box is cast through Object so both branches share the JToggleButton type
            super(_selectionManager.getStrategy() instanceof SelectionManager.MultiSelection ? (JToggleButton) (Object) new JRendererCheckBox() : new JRadioButton(), DefaultTreeView.this, DefaultTreeView.this.getFont());
            // The button starts out with the tree background; updateButton sets it again for each
            // row.
            getButton().setBackground(DefaultTreeView.this.getBackground());
        }

        @Override
        protected String getDisplayName(final SelectorModel model, final Object obj, final SelectorNode node) {
            return model.getDisplayName(obj);
        }

        @Override
        protected boolean isSelected(final Object obj) {
            return _selectionManager.isObjectSelected(obj);
        }

        @Override
        protected void updateLabel(final JLabel lbl, final SelectorNode ftn, final Object value, final boolean isSelected) {
            // isSelected here is the tree highlight. Selectable nodes use the style's primary text
            // colors, the others the secondary colors, in both the highlighted and the plain
            // states.
            if (isSelected) {
                // Assumes each rendered node has a FilterableNodeSupport; this call would fail on
                // a node without one.
                if (ftn.hasExtension(FilterableNodeSupport.class).isSelectable()) {
                    lbl.setForeground(_styleDescriptor.getSelectedCellTextColor());
                } else {
                    lbl.setForeground(_styleDescriptor.getSelectedCellTextColor2());
                }
            } else {
                if (ftn.hasExtension(FilterableNodeSupport.class).isSelectable()) {
                    lbl.setForeground(_styleDescriptor.getCellTextColor());
                } else {
                    lbl.setForeground(_styleDescriptor.getCellTextColor2());
                }
            }
        }

        @Override
        protected void updateButton(final JToggleButton b, final SelectorNode sn, final Object value, final boolean isSelected) {
            FilterableNodeSupport<?> fns = sn.hasExtension(FilterableNodeSupport.class);
            SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
            if (fns != null && sns != null) {
                // Group nodes that are not selectable show their unfiltered children status: All
                // is checked and clickable, None is unchecked and clickable, and Some is checked
                // but disabled.
                if (!fns.isSelectable()) {
                    SelectableNodeSupport.Status unfilteredChildStatus = sns.getChildrenSelectionStatus().Unfiltered;
                    switch (unfilteredChildStatus) {
                        case All:
                            b.setSelected(true);
                            b.setEnabled(true);
                            break;
                        case None:
                            b.setSelected(false);
                            b.setEnabled(true);
                            break;
                        case Some:
                            b.setSelected(true);
                            b.setEnabled(false);
                            break;
                        default:
                            // Reached only if the status enum gains a value that this switch does
                            // not handle.
                            throw new IllegalArgumentException();
                    }
                } else {
                    // A selectable node shows its own selection state and is always clickable.
                    b.setEnabled(true);
                    b.setSelected(sns.isSelected());
                }
            }
            // The button background follows the tree highlight, so the check box blends with the
            // row fill painted in paintComponent.
            if (isSelected) {
                b.setBackground(_cellRendererBackgroundSelectionColor);
            } else {
                b.setBackground(DefaultTreeView.this.getBackground());
            }
        }
    }

    private class NodeExpansionListener implements TreeWillExpandListener {

        @Override
        public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException {
            final SelectorNode sn = (SelectorNode) event.getPath().getLastPathComponent();
            // Children are fetched in the background under the current filters just before the
            // node opens, so a freshly opened node may show its children only once that load
            // finishes.
            sn.loadChildrenInBackground(_filterPipeline);
        }

        @Override
        public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException {
        }
    }

    /*
     this listener has to 1) notify the node of the changed object. 
     If the object is not being visualized by the tree view, then to proxy (see #2)
     2) search up the tree looking for the nearest visualized ancestor node,
     and then notify this node of the change, then propagate the selection state ourselves (up the tree)
     */
    private class SelectListener implements SelectionChangeListener {

        @Override
        public void notifySelectionChange(final Collection<?> selected, final Collection<?> deselected) {
            // proxyToNotify holds visible nodes that stand in for changed objects that have no
            // node of their own; toNotify holds every node whose row must repaint.
            HashSet<SelectorNode> proxyToNotify = new HashSet<>();
            HashSet<SelectorNode> toNotify = new HashSet<>();
            for (final Object o : selected) {
                final SelectorNode sn = getViewModel().hasNodeForObject(o);
                if (sn != null) {
                    SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
                    if (sns != null) {
                        sns.setSelected(true);
                        toNotify.add(sn);
                    } else {
                        throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
                    }
                } else {
                    // Selected objects without a node go to the model's
                    // getLowestLevelElderForObject; when it returns null the object is dropped.
                    SelectorNode parentNode = getViewModel().getLowestLevelElderForObject(o);
                    if (parentNode != null) {
                        toNotify.add(parentNode);
                        proxyToNotify.add(parentNode);
                    }
                }
            }
            for (final Object o : deselected) {
                SelectorNode sn = getViewModel().hasNodeForObject(o);
                if (sn != null) {
                    SelectableNodeSupport<?> sns = sn.hasExtension(SelectableNodeSupport.class);
                    if (sns != null) {
                        sns.setSelected(false);
                        toNotify.add(sn);
                    } else {
                        throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
                    }
                } else {
                    // Deselected objects without a node are handled by walking parents through
                    // each object's SelectorModel until some ancestor has a node. With object c
                    // under b under a, where only a has a node, the walk goes c to b to a and
                    // stops, and a is added to both sets. When the walk runs out of parents,
                    // nothing is added.
                    Object parentObj = getViewModel().getTreeSelectorModelProvider().getSelectorModelForObject(o).getParent(o);
                    SelectorNode parentNode = getViewModel().hasNodeForObject(parentObj);
                    while (parentObj != null && parentNode == null) { // keep going up until we find the node!
                        parentObj = getViewModel().getTreeSelectorModelProvider().getSelectorModelForObject(parentObj).getParent(parentObj);
                        parentNode = getViewModel().hasNodeForObject(parentObj);
                    }

                    if (parentObj != null) {
                        toNotify.add(parentNode);
                        proxyToNotify.add(parentNode);
                    }
                }
            }
            // NOTE WELL: toNotify only contains lowest-level objects.
            for (final SelectorNode n : proxyToNotify) { // fire proxied children notifications first
                SelectableNodeSupport<?> sns = n.hasExtension(SelectableNodeSupport.class);
                if (sns != null) {
                    sns.notifyChildSelectionStateChanged();  
                } else {
                    throw new UnsupportedOperationException("Don't know how to handle node without selectable support");
                }
            }

            HashSet<SelectorNode> alsoToNotify = new HashSet<>();
            // Every ancestor of every touched node, up to and including the root, is gathered; the
            // sets keep shared ancestors from being added twice.
            for (final SelectorNode sn : toNotify) { // then fire notifications for parents
                SelectorNode parent = sn.getParent();
                while (parent != null) {
                    alsoToNotify.add(parent);
                    parent = parent.getParent();
                }
            }

            ArrayList<SelectorNode> improperNodes = new ArrayList<>();
            for (final SelectorNode sn : alsoToNotify) {
                if (sn == getViewModel().getRoot()) {
                    improperNodes.add(sn);
                }
            }
            toNotify.addAll(alsoToNotify);
            // The root is taken out again after the merge; setRootVisible(false) in the
            // constructor hides it, so it has no row to repaint.
            toNotify.removeAll(improperNodes); // remove root

            getViewModel().selectorNodesChanged(toNotify);
        }
    }
}
