package star.coremodule.objectselector.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.actions.SelectAction;

/** 
 * Utility to update handle selection actions like a header button and/or key actions.
 */
class SelectionAdapter {
    private boolean allowHighlight;
    private final JXTable sourceTable;
    private final SelectAction selectAction;

    /**
     * Creating the adapter changes the source table's key handling right away.
     */
    public SelectionAdapter(JXTable sourceTable, SelectAction selectAction) {
        this.sourceTable = sourceTable;
        this.selectAction = selectAction;
        setKeyboardBindings();
    }

    /** 
     * Sets the key bindings.
     */
    public void setKeyboardBindings() {
        // Clears the table's own keyboard actions and its ancestor input map. Focus traversal keys
        // are set to null, so forward (0) and backward (1) traversal are inherited from ancestors.
        // Typing no longer starts cell editing.
        sourceTable.resetKeyboardActions();
        SwingUtilities.replaceUIInputMap(
                sourceTable, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        sourceTable.setFocusTraversalKeys(0, null);
        sourceTable.setFocusTraversalKeys(1, null);
        sourceTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
    }

    /**
     * Remember whether shift or control key is down - this allows us to determine whether to
     * enter highlight-select mode.
     */
    public void updateAllowHighlight(InputEvent e) {
        // Must be called with each input event before `shouldAllowHighlight` is read. It keeps
        // only the state from the last event.
        allowHighlight = e.isShiftDown() || e.isControlDown();
    }

    /** 
     * @return true if a modifier key is down and the action allows multiple selection.
     */
    public boolean shouldAllowHighlight() {
        return allowHighlight && selectAction.isMultiSelect();
    }

    /**
     * Exits highlight mode if a mouse press occurred outside a row.
     * @param e the mouse event
     */
    public void exitHighlightModeIfNecessary(MouseEvent e) {
        // Only presses count. A press below the last row, where no row is hit, exits highlight
        // mode.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            JXTable sourceTable = (JXTable) e.getSource();
            int row = sourceTable.rowAtPoint(e.getPoint());
            if (row == -1) {
                ViewUtils.exitHighlightMode(sourceTable);
            }
        }
    }

    /**
     * Returns true when the caller must not run the select action. That is the case when a
     * modifier key is down on a multi-select action, or when highlight mode was just exited.
     */
    private boolean exitHighlightModeIfNecessary(int row) {
        if (shouldAllowHighlight()) {
            return true;
        }
        // if we are in highlight select mode the list will have rows selected
        boolean hasHighlight = ViewUtils.hasHighlight(sourceTable);
        if ((hasHighlight && !sourceTable.isRowSelected(row))
                || (!hasHighlight && sourceTable.getSelectionModel().getLeadSelectionIndex() != -1)) {
            // if the selected row is not already selected - exit highlight mode
            ViewUtils.exitHighlightMode(sourceTable);
            return true;
        }
        return false;
    }

    /** 
     * Action to perform on a select All action, e.g., exit highlight mode. Default doesn't
     * do anything.
     */
    public void onSelectAll() {
    }

    /** 
     * Action to perform when selection is cleared, e.g., exit highlight mode. Default doesn't
     * do anything.
     */
    public void onClearSelection() {
    }

    /** 
     * Action to perform when a cell editor is about to start edit mode. Default
     * is to exit highlight mode if necessary and perform select action on the associated object.
     * @param row edit row
     * @param column edit column
     */
    public void onEditCell(int row, int column) {
        // A row or column of -1 means no cell, so nothing is selected.
        if (exitHighlightModeIfNecessary(row)) {
            return;
        }
        if (row != -1 && column != -1) {
            sourceTable.scrollCellToVisible(row, column);
            performSelectAction(row);
        }
    }

    private void performSelectAction(int row) {
        // determine whether to use current row selection or
        // field cell value

        JXTable primaryTable = sourceTable;
        // The row header has no item column of its own. The item is read from the related table,
        // which shares its model and sort keys, so the view row maps the same way.
        if (sourceTable instanceof RowHeader) {
            primaryTable = ((RowHeader) sourceTable).getRelatedTable();
        }

        // Model column 0 of the primary table must hold the `SelectorItem` for the row.
        SelectorItem keyItem = (SelectorItem) primaryTable.getModel().getValueAt(
                    primaryTable.convertRowIndexToModel(row), 0);
        boolean includeChildren = ViewUtils.isHierarchical(primaryTable);
        selectAction.setIncludeChildren(includeChildren);
        // When rows are highlighted, the action applies to all of them. The transition states
        // still come from the clicked row's item.
        if(ViewUtils.hasHighlight(primaryTable)) {
            selectAction.setItemsFromHighlight(primaryTable);
        } else {
            selectAction.setItems(Collections.singletonList(keyItem));
        }
        selectAction.setTransitionStates(ViewUtils.getItemTransitionState(keyItem, includeChildren));
        @SuppressWarnings("deprecation")
        ActionEvent e = new ActionEvent(primaryTable, 0, null);
        selectAction.actionPerformed(e);
    }
}
