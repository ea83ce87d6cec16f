package star.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

import star.annotation.Internal;

/**
 * Table Model to store data from ObjectColorTableData
 */

public class ObjectColorTableModel extends AbstractTableModel {

    private ArrayList<ArrayList<Object>> tableData = new ArrayList<>();

    /**
     * Column order is name, colour, id; getValueAt, getColumnClass and the display's update
     * listener rely on these indices.
     */
    private ArrayList<String> columnHeaders = new ArrayList<>(Arrays.asList("Name", "Color", "Meta: CSO ObjectId"));

    /**
     * Creates a new instance of ObjectColorTableModel.
     * @param data the object color table data represented by this model.
     */
    public ObjectColorTableModel(ObjectColorTableData data) {
        initialize(data);
    }

    private void initialize(ObjectColorTableData data) {
        // Row count comes from objectNames, so colors and objectIds must be at least as long, or
        // get throws IndexOutOfBoundsException.
        int numObjects = data.objectNames.size();
        for (int i = 0; i < numObjects; i++) {
            ArrayList<Object> o = new ArrayList<>();
            o.add(data.objectNames.get(i));
            o.add(data.colors.get(i));
            o.add(data.objectIds.get(i));
            tableData.add(o);
        }
    }

    @Internal
    public Collection<Integer> getMetaDataColumns() {
        // Column 2 holds the object id; views hide it but it stays in the model.
        return Collections.singletonList(2);
    }

    /**
     *
     * @return the number of rows in the model.
     */
    @Override
    public int getRowCount() {
        return tableData.size();
    }

    /**
     *
     * @return the number of columns in the model.
     */
    @Override
    public int getColumnCount() {
        return columnHeaders.size();
    }

    /**
     *
     * @param col the column index being queried.
     * @return the name of the column at {@code col}.
     */
    @Override
    public String getColumnName(int col) {
        return columnHeaders.get(col);
    }

    /**
     *
     * @param columnIndex the column index.
     * @return the class of objects contained in the column given by {@code columnIndex}.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
            // Unknown column indices report String, the same as column 0.
            default:
                return String.class;
            case 1:
                return Color.class;
            case 2:
                return Long.class;
        }
    }


    /**
     * Returns the row of the model whose first column contains the key.
     * Useful when updating rows from a map of objectNames to values.
     * @param key the key to search for
     * @return the row index, or -1 if the key is not found.
     */
    public int getRowWithKey(String key) {
        int row = -1;
        // A null key always returns -1.
        if (key == null) {
            return row;
        }

        for (int i = 0; i < tableData.size(); i++) {
            // Linear search returning the first match, so with duplicate names only the first row
            // is found.
            if (key.equals(tableData.get(i).get(0))) {
                return i;
            }
        }
        return row;
    }

    /**
     *
     * @param rowIndex the row being queried.
     * @param columnIndex the column being queried.
     * @return the value of the cell at {@code rowIndex} and {@code columnIndex}.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableData.get(rowIndex).get(columnIndex);
    }

    /**
     * Sets the cell at ({@code rowIndex},{@code columnIndex}) to {@code o}.
     *
     * @param o the new value of the cell.
     * @param rowIndex the row of the cell to change.
     * @param columnIndex the column to the cell to change.
     */
    @Override
    public void setValueAt(Object o, int rowIndex, int columnIndex) {
        tableData.get(rowIndex).set(columnIndex, o);
        // Fires an UPDATE event for this cell, which the display's listener uses to copy the row
        // back into the data.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * @param rowIndex the row whose value is to be queried.
     * @param columnIndex the column whose value is to be queried.
     * @return true for the color column, false for all other columns.
     */

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the colour column is editable; names and ids change only through setValueAt.
        if (columnIndex == 1) {
            return true;
        }
        return false;
    }

}
