package star.coremodule.objectselector.ui;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import star.base.neo.PopupMenuUtils;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemTreeTableModel;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.SelectAction;

/**
 * A JXTreeTable specialized for displaying the objects in a {@link
 * star.coremodule.objectselector.SelectorItemTreeTableModel}.
 *
 * The highlight/selection behavior is custom and delegated to a
 * {@code SelectionAdapter}.
 */
public class TreeTableView extends JXTreeTable {
    private RowHeader rowHeader;
    private TreeExpansionListener treeExpansionListener;

    /**
     * Constructs a {@code TreeTableView} for the given model.
     */
    public TreeTableView(final SelectorItemTreeTableModel treeTableModel)
    {
        super(treeTableModel);
        setShowGrid(false, false);
        // Sorting is off so that rows keep the tree order.
        setSortable(false);
        setHorizontalScrollEnabled(true);
        // Registered through the getter so the same instance can later be removed and re-added in
        // expandHighlighted.
        addTreeExpansionListener(getTreeExpansionListener());
    }

    /**
     * Finishes initializing this instance.
     * The selection adapter is created and the row header is shown.
     */
    public void initialize(
            SelectAction selectAction, 
            ClipboardPasteSelectionAction clipboardSelectAction, 
            ClipboardCopySelectionAction clipboardCopyAction
    ) {
        createSelectionAdapter(selectAction);
        showRowHeader(
                selectAction, 
                clipboardSelectAction,
                clipboardCopyAction
        );
    }

    @Override
    public SelectorItemTreeTableModel getTreeTableModel() {
        return (SelectorItemTreeTableModel) super.getTreeTableModel();
    }

    // -- Functionality that expands/collapses the highlighted nodes --

    /**
     * Expand the selected nodes and all their children fully.
     */
    public void expandHighlighted() {
        expandHighlighted(true);
    }

    /**
     * Collapse the selected nodes and all their children fully.
     */
    public void collapseHighlighted() {
        expandHighlighted(false);
    }

    private void expandHighlighted(final boolean expand) {
        final int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }

        // Detached so each expand or collapse below neither repacks the column nor auto-expands
        // single children. The column is packed once after the loop.
        removeTreeExpansionListener(getTreeExpansionListener());

        // Walks from the last selected row upward. Expanding or collapsing a row shifts only the
        // rows below it, so the remaining, smaller indices stay valid.
        for (int i = selectedRows.length -1; i >= 0 ; --i) {
            expandOrCollapseAll(getPathForRow(selectedRows[i]), expand);
        }

        packHierarchicalColumn();

        addTreeExpansionListener(getTreeExpansionListener());
    }

    // Expand or collapse the parent and all its children
    private boolean expandOrCollapseAll(final TreePath parent, final boolean expand) {
        // Assumes every path component is a SelectorItem.
        final SelectorItem item  = (SelectorItem) parent.getLastPathComponent();
        if (item.hasChildren()) {
            boolean childExpandCalled = false;
            for (final SelectorItem child : item.getChildren()) {
                final TreePath path = parent.pathByAddingChild(child);
                // The recursive call is on the left of || so it runs for every child, even after
                // an earlier child returned true.
                childExpandCalled = expandOrCollapseAll(path, expand) || childExpandCalled;
            }

            // When expanding, only expand this node explicitly if no child
            // was expanded; when collapsing, always collapse it.
            if (expand) {
                // Expanding a descendant path also expands its ancestors, so the node is expanded
                // explicitly only when no child was. Example: A→B→C with C a leaf. C returns
                // false, B expands itself, and A is left alone.
                if (!childExpandCalled) {
                    expandPath(parent);
                }
            } else {
                // Children are collapsed before their parent, so they stay collapsed when the
                // parent is reopened.
                collapsePath(parent);
            }
            // True for any node with children, meaning an expand or collapse was issued in its
            // subtree. Leaves return false.
            return true;
        }
        return false;
    }

    /**
     * Resizes the hierarchical column so that every item in the packed column
     * will fit.
     */
    public void packHierarchicalColumn() {
        // A margin of -1 asks JXTable for its default margin.
        packColumn(getHierarchicalColumn(), -1);
    }

        private TreeExpansionListener getTreeExpansionListener() {
        if (treeExpansionListener == null) {
            treeExpansionListener = new TreeExpansionListener() {
                @Override
                public void treeExpanded(final TreeExpansionEvent event) {
                    final TreePath path = event.getPath();
                    final SelectorItem item = (SelectorItem) path.getLastPathComponent();
                    // Children come from the model, so unexpanded items are included too.
                    final List<SelectorItem> children = getTreeTableModel().getChildren(item);

                    // Expand a single non-selectable child right away.
                    if (children.size() == 1) {
                        SelectorItem child = children.get(0);

                        if (!child.isSelectable()) {
                            expandPath(path.pathByAddingChild(child));
                        }
                    }
                    packHierarchicalColumn();
                }

                @Override
                public void treeCollapsed(final TreeExpansionEvent event) {
                    packHierarchicalColumn();
                }
            };
        }
        return treeExpansionListener;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        JTableHeader header = super.createDefaultTableHeader();
        CellRenderer.setHeaderAlignment(header);
        return header;
    }

    @Override
    protected TreeTableHacker createTreeTableHacker() {
        return new TreeTableHackerExt2();
    }

    private void showRowHeader(
            SelectAction selectAction, 
            ClipboardPasteSelectionAction clipboardSelectAction, 
            ClipboardCopySelectionAction clipboardCopyAction
    ) {
       if (rowHeader == null) {
          rowHeader = RowHeader.create(
                   this, 
                   selectAction,
                   clipboardSelectAction,
                   clipboardCopyAction
                   );
       }
      // Also called here in case the table is already in a scroll pane; otherwise the header would
      // not be installed until the next addNotify.
      configureEnclosingScrollPane();
    }

    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        if (rowHeader == null) {
            return;
        }
        rowHeader.install();
    }

    @Override
    public Point getPopupLocation(MouseEvent event) {
        return PopupMenuUtils.getPopupLocation(this, event);
    }

    // ---------------- Selection handling ---------------------------------- //
    
    private SelectionAdapter selectionAdapter;
    
    /**
     * Creates the {@code SelectionAdapter} that decides when this tree table
     * may change its highlight, and installs a selection model that only
     * adds to the selection while highlighting is allowed.
     */
    public void createSelectionAdapter(SelectAction selectAction) {
        selectionAdapter = new SelectionAdapter(this, selectAction);
        // Only addSelectionInterval is filtered. Other changes to the selection model are not
        // affected by the adapter's permission.
        setSelectionModel(new DefaultListSelectionModel() {
                @Override
                public void addSelectionInterval(final int index0, final int index1) {
                    // Only add to the selection while the selection adapter allows highlighting.
                    if (selectionAdapter.shouldAllowHighlight()) {
                         super.addSelectionInterval(index0, index1);
                    }
                }
        });
    }

    // -- Let the selection adapter react to cell editing --

    @Override
    public boolean editCellAt(final int row, final int column, final EventObject e) {
        // The adapter is told about the edit before editing starts.
        selectionAdapter.onEditCell(row, column);
        return super.editCellAt(row, column, e);
    }

    // -- Only change the highlight when the selection adapter allows it --

    @Override
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        // When the adapter refuses, the call is dropped and the selection stays unchanged.
        if (selectionAdapter.shouldAllowHighlight()) {
            if (!ViewUtils.hasHighlight(this)) {
                // Nothing highlighted yet: toggle the row instead of extending a range
                toggle = true;
                extend = false;
            }
            super.changeSelection(row, column, toggle, extend);
        }
    }

    // -- Leave highlight mode after mouse events when necessary --

    @Override
    protected void processMouseEvent(final MouseEvent e) {
        // Permission is updated before dispatch so that changeSelection and addSelectionInterval
        // see it. The exit check then runs after that handling.
        selectionAdapter.updateAllowHighlight(e);
        super.processMouseEvent(e);
        selectionAdapter.exitHighlightModeIfNecessary(e);
    }

    // -- Update the highlight permission in the event of a key press --

    @Override
    protected void processKeyEvent(final KeyEvent e) {
        // Key events only update the permission. They never leave highlight mode here.
        selectionAdapter.updateAllowHighlight(e);
        super.processKeyEvent(e);
    }

}
