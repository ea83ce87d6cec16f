/*
 * Stand-in for com.klg.jclass.table.TableDataModel of the commercial table library (not served):
 * the cells and labels of a table, and the listeners of its changes.
 */
package com.klg.jclass.table;

public interface TableDataModel
{
  Object getTableDataItem(int row, int column);

  int getNumRows();

  int getNumColumns();

  Object getTableRowLabel(int row);

  Object getTableColumnLabel(int column);

  void addTableDataListener(JCTableDataListener l);

  void removeTableDataListener(JCTableDataListener l);
}
