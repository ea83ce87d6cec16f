package star.coremodule.objectselector.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import star.coremodule.objectselector.SelectorItemStates;

/** 
 * Renderer used by a table column or row to indicate the selected state on 
 * rows or columns that contain key items.
 */
class SelectedStateTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Preferred width of select columns.
     */
    public static final int PREFERRED_WIDTH = 45;

    /**
     * Create the default select state renderer based on whether the select action
     * allows multiple select.
     *
     * @param multiSelect true if multiple objects can be selected for the action
     * @return the select state renderer to use
     */
    public static TableCellRenderer create(boolean multiSelect) {
        // The renderer variant must match the action's select mode, or cells would show the other
        // mode's icons.
        return multiSelect ?
                new SelectedStateTableCellRenderer() : new SingleSelectSelectedStateTableCellRenderer();
    }

    /*
     * Create the default selected state table cell renderer that centers checkbox icons.
     */
    protected SelectedStateTableCellRenderer() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column) {
        SelectorItemStates.IconProvider iconProv = (SelectorItemStates.IconProvider) value;
        // Passes an empty string so the cell shows only an icon and no text.
        super.getTableCellRendererComponent(table, "", selected, hasFocus, row, column);
        setIcon(iconProv != null ? getIcon(iconProv) : null);
        return this;
    }

    /*
     * Get the selected cell state icon for subclasses.
     */
    protected Icon getIcon(SelectorItemStates.IconProvider iconProv) {
        return iconProv.getMultiSelectIcon();
    }
}
