package star.common.graph;

import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import javax.swing.table.TableModel;

/**
 * This class implements the TableDataModel
 * interface and wraps the TableModel so
 * that it can work with the JCTabel object.
 *
 */
@Deprecated
public class TableModelWrapper implements TableDataModel
{
    /**
     * Wraps a Swing TableModel for the JClass table; every read goes to the wrapped model and
     * nothing is cached.
     */
    private TableModel tm = null;

    public TableModelWrapper(TableModel tableModel)
    {
        this.tm = tableModel;
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#getTableDataItem(int, int)
     */
    public Object getTableDataItem(int row, int column) {
        // Row and column indices pass through unchanged, so both tables index cells the same way.
        return this.tm.getValueAt(row, column);
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#getNumRows()
     */
    public int getNumRows() {
        return this.tm.getRowCount();
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#getNumColumns()
     */
    public int getNumColumns() {
        return this.tm.getColumnCount();
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#getTableRowLabel(int)
     */
    public Object getTableRowLabel(int row) {
        // Row labels are only the row index as an Integer; the wrapped model supplies none.
        return new Integer(row);
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#getTableColumnLabel(int)
     */
    public Object getTableColumnLabel(int column) {
        return this.tm.getColumnName(column);
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#addTableDataListener(com.klg.jclass.table.JCTableDataListener)
     */
    public void addTableDataListener(JCTableDataListener l) {
        //can be left empty because
        //we don't really care.
    }

    /* (non-Javadoc)
     * @see com.klg.jclass.table.JCTableDataModel#removeTableDataListener(com.klg.jclass.table.JCTableDataListener)
     */
    public void removeTableDataListener(JCTableDataListener l) {
        //can be left empty because
        //we don't really care.
    }

}
