/*
 * Stand-in for com.klg.jclass.table.JCTableDataListener of the commercial table library (not
 * served): told when the data of a TableDataModel changes.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCTableDataListener extends EventListener
{
  void dataChanged(JCTableDataEvent event);
}
