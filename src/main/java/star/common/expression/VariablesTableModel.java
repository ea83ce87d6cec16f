/*
 * Backs a two-column Swing table that lists variable names and their values with units, taken from
 * a name-to-context map, with the dependent variable left out. The Column enum is the one source
 * of column indices and headers, and the model's overrides go through it. Rows are plain vectors
 * in the inherited dataVector, with the name at index 0 and the value at index 1. Only the Value
 * column accepts edits. removeAllRows and addRows let a caller rebuild the rows from a new map.
 */
package star.common.expression;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import star.base.neo.Localizable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

//-------------------------------------------------------------------------------------
class VariablesTableModel extends DefaultTableModel {

    //-------------------------------------------------------------------------------------
    public enum Column implements Localizable {
        /**
         * Each constant's value is the table column index it maps to, so Variable is column 0 and
         * Value is column 1; row vectors use the same indices.
         */
        @StarField("Variable")
        Variable(0),
        @StarField("Value")
        Value(1);

        //-------------------------------------------------------------------------------------
        private Column(int value) {
            this.value = value;
        }

        //-------------------------------------------------------------------------------------
        public int getValue() {
            return value;
        }

        //-------------------------------------------------------------------------------------
        public static Column getColumn(int value) {
            // Linear search over the constants. Any index other than 0 or 1 throws, so a view
            // asking for a third header fails at once instead of getting null.
            for (Column column : Column.values()) {
                if (column.value == value)
                    return column;
            }
            throw new IllegalArgumentException(String.format(ERROR_MSG, value));
        }

        //-------------------------------------------------------------------------------------
        public static Set<Column> getVisibleColumns() {
            // Both constants are visible, so getColumnCount returns 2.
            return EnumSet.of(Column.Variable, Column.Value);
        }

        //-------------------------------------------------------------------------------------
        @Override
        public String getPresentationName() {
            // Resolved once per constant at enum initialization from the localized field named
            // after the constant.
            return this.presentationName;
        }

        //-------------------------------------------------------------------------------------
        private final String presentationName = Localizer.getField(this.name());

        //-------------------------------------------------------------------------------------
        private final int value;
    }

    //-------------------------------------------------------------------------------------
    public VariablesTableModel(Map<String, VariableContext> context, String dependent) {
        // The map is kept for later use by package code. The rows copy each value at build time
        // and do not track later changes to the map.
        this.context = context;
        // Starts from an empty row store, so the rows hold only what addRows appends below.
        this.dataVector = new Vector<Vector>();
        this.addRows(context, dependent);
    }

    //-------------------------------------------------------------------------------------
    public void addRows(Map<String, VariableContext> context, String dependent) {
        // Rows follow the map's key iteration order. The dependent name is skipped; a null
        // dependent skips nothing, since equals(null) is false.
        for (String var : context.keySet()) {
            if (var.equals(dependent))
                continue;
            Vector<Object> rowData = new Vector<Object>();
            rowData.add(var);
            rowData.add(context.get(var).getValueWithUnits());
            // addRow appends and fires an insert event, so each variable notifies listeners
            // separately.
            this.addRow(rowData);
        }
    }

    //-------------------------------------------------------------------------------------
    @Override
    public int getRowCount() {
        // Counts the row vectors directly, so the count matches what getValueAt indexes.
        return this.dataVector.size();
    }

    //-------------------------------------------------------------------------------------
    @Override
    public int getColumnCount() {
        return Column.getVisibleColumns().size();
    }

    //-------------------------------------------------------------------------------------
    @Override
    public String getColumnName(int index) {
        // Example: index 1 resolves to Value and returns its localized header.
        return Column.getColumn(index).getPresentationName();
    }

    //-------------------------------------------------------------------------------------
    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public Object getValueAt(int row, int column) {
        // A row or column out of range throws ArrayIndexOutOfBoundsException from
        // Vector.elementAt.
        Vector<Object> rowVector = this.dataVector.elementAt(row);
        return rowVector.elementAt(column);
    }

    //-------------------------------------------------------------------------------------
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes to the Variable column are dropped without notice, which keeps each row's name
        // fixed and getRowAt consistent.
        if (column == Column.Value.getValue()) {
            Vector<Object> rowVector = this.dataVector.elementAt(row);
            rowVector.setElementAt(value, column);
            this.fireTableCellUpdated(row, column);
        }
    }

    //-------------------------------------------------------------------------------------
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == Column.Value.getValue();
    }

    //-------------------------------------------------------------------------------------
    public void removeAllRows() {
        // Removes from the last row to the first so the remaining indices stay valid. Example:
        // with 3 rows it removes 2, then 1, then 0, and each call fires its own delete event.
        int rows = this.getRowCount();
        for (int i = rows - 1; i >= 0; i--) {
            this.removeRow(i);
        }
    }

    //-------------------------------------------------------------------------------------
    public int getRowAt(String variable) {
        // Returns the first row whose name equals the argument, or -1 when no row matches. That
        // includes the dependent variable, which never gets a row.
        for (int i = 0; i < this.getRowCount(); i++) {
            Vector<Object> rowVector = this.dataVector.elementAt(i);
            if (rowVector.get(Column.Variable.getValue()).equals(variable)) {
                return i;
            }
        }
        return -1;
    }

    //-------------------------------------------------------------------------------------
    Map<String, VariableContext> context;

    /**
     * Message template for getColumn, where the bad index fills %1$s.
     */
    @StarField(value = "Column value %1$s is not valid.")
    private static final String ERROR_MSG = Localizer.getField("ERROR_MSG");
}
