package star.common;

import com.klg.jclass.table.TableDataModel;

import star.common.graph.DataSet;

/**
 * Forwards every query to the wrapped data set and holds no data of its own.
 */
public class HistogramTableDataModel implements TableDataModel {

	private DataSet ds = null;
	
	public HistogramTableDataModel(DataSet dataSet) {
		super();
		// A null data set is accepted here, but any later query then throws NullPointerException.
		ds = dataSet;
	}
	
	/**
	 Return the value of the item at row,col.
	 You may return any Object. May return null;
	 **/
	@Override
	public Object getTableDataItem(int row, int col) {
		return ds.getTableDataItem(row, col);
	}

	/** Return the number of rows in the data. **/
	@Override
	public int getNumRows() {
		return ds.getNumRows();
	}

	/** Return the number of columns in the data. **/
	@Override
	public int getNumColumns() {
		return ds.getNumColumns();
	}

	/** Return the label of the given row. May return null. **/
	@Override
	public Object getTableRowLabel(int row) {
		return ds.getTableRowLabel(row);
	}

	/** Return the label of the given column. May return null. **/
	@Override
	public Object getTableColumnLabel(int col) {
		return ds.getTableColumnLabel(col);
	}

	/**
	 Notify the model you are enrolling this listener for changes in the data. You may ignore
	 all calls to this method, or you may implement a changeSupport object to enroll listeners automatically.
	 **/
	@Override
	public void addTableDataListener(com.klg.jclass.table.JCTableDataListener l) {
		// ignore
	}

	/** remove this listener from any changeSupport object **/
	@Override
	public void removeTableDataListener(com.klg.jclass.table.JCTableDataListener l) {
		// ignore
	}


}
