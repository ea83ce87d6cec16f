package star.common.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import star.base.neo.ClientServerObject;

/**
 * Table of the tracked data inputs of a PlotStyleInfoManager: one row per input with its name
 * (the style key), its colour and, in a third column that the table hides, its object id.
 */
public class DataProvidersStyleInfoTableModel extends AbstractTableModel {
    private Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
    private ArrayList<String> columnHeaders = new ArrayList<String>(Arrays.asList("Name", "Color", "Object Id"));

    DataProvidersStyleInfoTableModel(PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){
        int numProviders = plotStyleInfoData.dataProviderObjectIds.size();
        for(int i = 0; i < numProviders; i++){
            Vector<Object> row = new Vector<Object>();
            row.add(plotStyleInfoData.dataProviderNames.get(i));
            row.add(plotStyleInfoData.colors.get(i));
            row.add(plotStyleInfoData.dataProviderObjectIds.get(i));
            tableData.add(row);
        }
    }

    public int getRowCount() {
        return tableData.size();
    }

    public int getColumnCount() {
        return columnHeaders.size();
    }

    @Override
    public String getColumnName(int col){
        return columnHeaders.get(col);
    }

    @Override
    public Class getColumnClass( int columnIndex ) {
        switch( columnIndex ){
            case 1:
                return Color.class;
            case 2:
                return Long.class;
            default:
                return String.class;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableData.get(rowIndex).get(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        tableData.get(rowIndex).set(columnIndex,value);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Only the colour can be edited.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
        return (columnIndex == 1);
    }

    /**
     * Removes the given rows; each later index is shifted down as earlier rows go.
     */
    public void removeRows(Vector<Integer> displayRows) {
        for(int index = 0; index < displayRows.size(); index ++){
            int rowToRemove = displayRows.get(index);
            tableData.removeElementAt(rowToRemove);
            fireTableRowsDeleted(rowToRemove, rowToRemove);
            for(int j = index; j < displayRows.size(); j++){
                displayRows.set(j, displayRows.get(j) - 1);
            }
        }
    }

    /**
     * Adds a row for the data input, keyed by its qualified name.
     */
    public void addDataProvider(ClientServerObject cso, Color color){
        int newRow = tableData.size();
        Vector<Object> row = new Vector<Object>();
        row.add(cso.getQualifiedName());
        row.add(color);
        row.add(cso.getObjectId());
        tableData.add(row);
        fireTableRowsInserted(newRow, newRow);
    }
}
