package star.common;

import java.util.Objects;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import star.common.graph.StarTableModel;
import star.vis.EdtUtils;

/**
 * An implementation of StarTableModel, this class holds indirect TableModel
 * data. It shows the first column of the data and every other column whose
 * name differs from the first column's name, so repeated copies of the first
 * column are hidden.
 */
public class FilteredTableData implements StarTableModel {
  /**
   * Create instance
   *
   * @param data TableModel data
   */
  public FilteredTableData(TableModel data) {
    // Fails at construction, because every later call reads through this model.
    Objects.requireNonNull(data, "Must specify non-null Table model.");
    this._data = data;
    initialize();
  }

  private void initialize() {
    // The underlying model is refreshed first, but only off the event dispatch thread.
    if (_data instanceof StarTableModel && !EdtUtils.isEDT()) {
      ((StarTableModel) _data).synchronizeData();
    }

    // calculate datamodel column indexes, which we will show in table
    // take first column label
    int count = 1;
    // The model must have at least one column; column 0 is always shown.
    Object label0 = _data.getColumnName(0);
    // for rest of columns, count those whose label differs from the
    // first column's label
    for (int c = 1; c < _data.getColumnCount(); c++) {
      // Each column is compared only with the first column's name, so other repeats stay visible.
      // For example, names {t, a, t, b} give indices {0, 1, 3}.
      if (!label0.equals(_data.getColumnName(c))) {
        count++;
      }
    }
    // create and fill the column indexes in _columnIndices.
    // we always show first column. Add its index in first
    // element of _columnIndices
    _columnIndices = new int[count];
    _columnIndices[0] = 0;
    // count now marks the last filled slot, so the pre-increment writes from index 1 onward.
    count = 0;
    for (int c = 1; c < _data.getColumnCount(); c++) {
      if (!label0.equals(_data.getColumnName(c))) {
        _columnIndices[++count] = c;
      }
    }
  }

  @Override
  public void synchronizeData() {
    // Rebuilds the column mapping, because the underlying column names may have changed.
    initialize();
  }

  @Override
  public Object getValueAt(int row, int column) {
    // Only column indexes are translated; row indexes pass straight through.
    return _data.getValueAt(row, _columnIndices[column]);
  }

  @Override
  public int getColumnCount() {
    return _columnIndices.length;
  }

  @Override
  public String getColumnName(int column) {
    return _data.getColumnName(_columnIndices[column]);
  }

  @Override
  public int getRowCount() {
    return _data.getRowCount();
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    // Listeners attach to the underlying model, so its events carry the underlying column indexes.
    _data.addTableModelListener(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    _data.removeTableModelListener(l);
  }

  /**
   * Indirection to data.
   */
  TableModel _data;

  /**
   * Valid column indexes, whose values need to be shown in table.
   */
  int[] _columnIndices;
}
