package star.common.graph;

import com.klg.jclass.table.TableDataModel;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import star.annotation.Internal;

/**
 * This class implements the TableModel
 * and wraps the TableDataModel so that
 * it can work with the JTableModel
 *
 */
@Internal
public class TableDataModelWrapper implements TableModel 
{
    protected TableDataModel tableDataModel;

    /**
     * The wrapper keeps the given model by reference and reads it on every call, so later changes
     * in it show up without copying.
     */
    TableDataModelWrapper ( TableDataModel dataModel )
    {
        tableDataModel = dataModel;
    }
	/*
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener tbmListener)
	{
	}

	/*
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener tbmListener)
	{
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
        // The column type comes from the row 0 value; a null there falls back to String.
        Object obj = tableDataModel.getTableDataItem(0, columnIndex);
        if ( obj != null )
            return obj.getClass();

        // not sure what default class should be, but need to
        // return something since some of the table model data is null
		return String.class;
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return tableDataModel.getNumColumns();
	}

	/*
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex)
	{
        // The cast assumes column labels are Strings; any other label type throws
        // ClassCastException.
        return (String)tableDataModel.getTableColumnLabel(columnIndex);
	}

	/*
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return tableDataModel.getNumRows();
	}

	/*
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
        return tableDataModel.getTableDataItem(rowIndex, columnIndex);
	}

	/*
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Cells are never editable, matching setValueAt, which stores nothing.
		return false;
	}

	/*
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

}
