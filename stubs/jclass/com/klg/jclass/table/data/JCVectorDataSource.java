/*
 * Stand-in for com.klg.jclass.table.data.JCVectorDataSource of the commercial table library (not
 * served): a TableDataModel that keeps its cells in vectors and tells its listeners of changes.
 */
package com.klg.jclass.table.data;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

/**
 * Keeps cells as a vector of row vectors that setCell grows, then notifies listeners with
 * NUM_COLUMNS when the column reaches past the current count, otherwise RESET; unset cells read as
 * null, and labels are one-based indices.
 */
public class JCVectorDataSource implements TableDataModel
{
  private final Vector<Vector<Object>> cells = new Vector<>();
  private int numColumns = 0;
  private final List<JCTableDataListener> listeners = new CopyOnWriteArrayList<>();

  /** Sets a cell, growing the table as needed. */
  public void setCell(int row, int column, Object value)
  {
    boolean newColumns = column >= numColumns;
    while (cells.size() <= row) {
      cells.add(new Vector<>());
    }
    Vector<Object> r = cells.get(row);
    if (r.size() <= column) {
      r.setSize(column + 1);
    }
    r.set(column, value);
    numColumns = Math.max(numColumns, column + 1);
    if (newColumns) {
      fireNumColumnsChanged();
    } else {
      fireDataReset();
    }
  }

  @Override
  public Object getTableDataItem(int row, int column)
  {
    if (row < 0 || row >= cells.size() || column < 0 || column >= cells.get(row).size()) {
      return null;
    }
    return cells.get(row).get(column);
  }

  @Override
  public int getNumRows()
  {
    return cells.size();
  }

  @Override
  public int getNumColumns()
  {
    return numColumns;
  }

  @Override
  public Object getTableRowLabel(int row)
  {
    return String.valueOf(row + 1);
  }

  @Override
  public Object getTableColumnLabel(int column)
  {
    return String.valueOf(column + 1);
  }

  @Override
  public void addTableDataListener(JCTableDataListener l)
  {
    listeners.add(l);
  }

  @Override
  public void removeTableDataListener(JCTableDataListener l)
  {
    listeners.remove(l);
  }

  protected void fire(int command)
  {
    JCTableDataEvent event = new JCTableDataEvent(this, command);
    for (JCTableDataListener l : listeners) {
      l.dataChanged(event);
    }
  }

  public void fireNumColumnsChanged()
  {
    fire(JCTableDataEvent.NUM_COLUMNS);
  }

  public void fireDataReset()
  {
    fire(JCTableDataEvent.RESET);
  }
}
