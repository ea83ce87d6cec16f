/*
 * Table model listing master style keys with their colors, one row per key, in a String Name
 * column and a Color column. Rows start from the index-matched key and color lists of the style
 * table data, and afterwards change only through setValueAt, addRow and the remove methods, each
 * of which fires the matching table event so attached views refresh.
 */
package star.common.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MasterKeysStyleInfoTableModel extends AbstractTableModel{

    private Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
    private ArrayList<String> columnHeaders = new ArrayList<String>(Arrays.asList("Name", "Color"));

    MasterKeysStyleInfoTableModel(PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData){
        initModelData(plotStyleInfoData);
    }

    /**
     * Pairs keys and colors by index, so masterColors needs at least as many entries as
     * masterStringKeys; an empty key list yields an empty table.
     */
    private void initModelData(PlotStyleInfoManager.PlotStyleInfoTableData plotStyleInfoData) {
        int numKeys = plotStyleInfoData.masterStringKeys.size();
        for(int i = 0; i < numKeys; i++){
            Vector<Object> row = new Vector<Object>();
            row.add(plotStyleInfoData.masterStringKeys.get(i));
            row.add(plotStyleInfoData.masterColors.get(i));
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
            case 0:
                return String.class;
            case 1:
                return Color.class;   
            default:
                return String.class;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableData.get(rowIndex).get(columnIndex);
    }

    /**
     * Linear scan of the Name column returning the first matching row, so with duplicate keys
     * later rows are never found; null or absent keys give -1.
     */
    public int getRowWithKey(String key){
        int row = -1;
        if(key == null){
            return row;
        }
        for(int i = 0; i < tableData.size(); i++){
            if(key.equals(tableData.get(i).get(0))){
                return i;
            }
        }
        return row;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        tableData.get(rowIndex).set(columnIndex,value);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
        // Only the Color column is editable; names stay fixed once a row exists.
        return (columnIndex == 1);
    }

    /**
     * Row indexes must be ascending: after each removal the current and later entries drop by one
     * to follow the shifted rows, so for [2, 5] row 2 goes, the list becomes [1, 4], then row 4,
     * formerly 5, goes. The caller's vector is changed in place.
     */
    public void removeRows(Vector<Integer> displayRows) {
        for(int index = 0; index < displayRows.size(); index ++){
            int rowToRemove = displayRows.get(index);
            removeRow(rowToRemove);
            for(int j = index; j < displayRows.size(); j++){
                int rowValue = displayRows.get(j);
                displayRows.set(j, rowValue - 1);
            }
        }
    }

    public void removeRow(int row){
        tableData.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }

    public void addRow(String styleKey, Color color){
        // Null or whitespace-only keys are ignored without an event; duplicate keys are still
        // accepted.
        if(styleKey == null || styleKey.isBlank()){
            return;
        }
        //add to the end of the list
        int newRow = tableData.size();
        Vector<Object> row = new Vector<Object>();
        row.add(styleKey);
        row.add(color);
        tableData.add(row);
        fireTableRowsInserted(newRow, newRow);
    }

}
