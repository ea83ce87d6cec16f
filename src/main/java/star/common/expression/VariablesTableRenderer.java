/*
 * Renders table cells so that a table without keyboard focus shows no selection or focus border,
 * unless one of its cells is being edited. On each render it looks up the permanent focus owner.
 * When focus is neither the table nor its active editor, it clears the table's selection and draws
 * the cell as unfocused.
 */
package star.common.expression;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

//----------------------------------------------------------------------------------------------------
public class VariablesTableRenderer extends DefaultTableCellRenderer {
    //-------------------------------------------------------------------------------------
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // The editing check keeps the selection while a cell editor is open, even if focus has
        // moved elsewhere.
        boolean tableLostFocus = !containsFocusOwner(focusOwner, table) && table.getEditingRow() == -1;
        if (tableLostFocus)
            table.clearSelection();
        // A cell can only draw its focus border while the table itself holds focus.
        hasFocus = hasFocus && !tableLostFocus;
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    //-------------------------------------------------------------------------------------
    private boolean containsFocusOwner(Component c, JTable table) {
        // getEditorComponent is null when nothing is being edited; a null owner returns false
        // first.
        return c != null && (c == table || c == table.getEditorComponent());
    }
}
