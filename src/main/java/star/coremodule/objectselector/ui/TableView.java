package star.coremodule.objectselector.ui;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.RowFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

import star.base.neo.PopupMenuUtils;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.SelectAction;

/**
 * A JXTable specialized for displaying the objects in a {@link
 * star.coremodule.objectselector.SelectorItemTableModel}.
 *
 * The highlight/selection behavior is custom and delegated to a
 * {@code SelectionAdapter}.
 */
public class TableView extends JXTable {
    /**
     * Created once, on the first showRowHeader call. It stays null until initialize, so
     * configureEnclosingScrollPane skips installing it before then.
     */
    private RowHeader rowHeader;

    /**
     * Constructs an empty {@code TableView}.
     */
    public TableView() {
        super();
        setHorizontalScrollEnabled(true);
        setShowGrid(false, false);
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
        // Must run before any edit, selection change, mouse or key event reaches this table,
        // because those overrides use selectionAdapter without a null check.
        createSelectionAdapter(selectAction);
        showRowHeader(
                selectAction,
                clipboardSelectAction,
                clipboardCopyAction
                );
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        JTableHeader header = super.createDefaultTableHeader();
        CellRenderer.setHeaderAlignment(header);
        return header;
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
      // Called here as well because JTable only configures the scroll pane from addNotify. If the
      // table is already in a scroll pane, that happened before the row header existed.
      configureEnclosingScrollPane();
    }

    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        // addNotify can reach this before initialize has created the row header.
        if (rowHeader == null) {
            return;
        }
        rowHeader.install();
    }

    @Override
    public <R extends TableModel> void setRowFilter(RowFilter<? super R, ? super Integer> filter) {
        super.setRowFilter(filter);
        // Keeps the row header's rows matched to the filtered table rows. The row header is null
        // until initialize.
        if (rowHeader != null) rowHeader.setRowFilter(filter);
    }

    @Override
    public Point getPopupLocation(MouseEvent event) {
        return PopupMenuUtils.getPopupLocation(this, event);
    }

    // ---------------- Selection handling ---------------------------------- //
    
    private SelectionAdapter selectionAdapter;
    
    /**
     * Creates the {@code SelectionAdapter} that decides when this table
     * may change its highlight.
     */
    public void createSelectionAdapter(SelectAction selectAction) {
        selectionAdapter = new SelectionAdapter(this, selectAction);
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
        // Permission is updated before dispatch so that changeSelection, called from the UI's
        // mouse handling, sees it. The exit check then runs after that handling.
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
