/*
 * Provides a read-only TableModel with defaults. Cells are never editable, writes and listener
 * registration are ignored, and a column's class comes from its row 0 value. The deprecated
 * JClass-style accessors forward to the standard TableModel methods.
 */
package star.common.graph;

import com.klg.jclass.table.JCTableDataListener;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public interface StarTableModel extends TableModel {
    default void synchronizeData() {

    }

    @Override
    default Class<?> getColumnClass(int columnIndex) {
        // For example, a Double in row 0 gives Double.class, and null gives String.class. This
        // default still queries row 0 when the table has no rows, so getValueAt must handle that
        // case.
        Object obj = getValueAt(0, columnIndex);
        if (obj != null) {
            return obj.getClass();
        }
        return String.class;
    }

    @Override
    default boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    default void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * No listener is ever stored, so table change notifications from this default never reach any
     * view.
     */
    @Override
    default void addTableModelListener(TableModelListener l) {
    }

    @Override
    default void removeTableModelListener(TableModelListener l) {
    }

    @Deprecated
    default Object getTableDataItem(int row, int column) {
        return getValueAt(row, column);
    }

    @Deprecated
    default Object getTableRowLabel(int row) {
        // Row labels are the zero-based row index as text, for example "0" for the first row.
        return String.valueOf(row);
    }

    @Deprecated
    default int getNumColumns() {
        return getColumnCount();
    }

    @Deprecated
    default int getNumRows() {
        return getRowCount();
    }

    @Deprecated
    default Object getTableColumnLabel(int column) {
        return getColumnName(column);
    }

    @Deprecated
    default void addTableDataListener(JCTableDataListener l) {

    }

    @Deprecated
    default void removeTableDataListener(JCTableDataListener l) {

    }
}
