/*
 * Stand-in for com.klg.jclass.table.JCTableDataEvent of the commercial table library (not
 * served): what changed in a TableDataModel.
 */
package com.klg.jclass.table;

import java.util.EventObject;

public class JCTableDataEvent extends EventObject
{
  /** All data changed. */
  public static final int RESET = 0;
  /** The number of columns changed. */
  public static final int NUM_COLUMNS = 1;
  /** The number of rows changed. */
  public static final int NUM_ROWS = 2;

  private final int command;

  public JCTableDataEvent(Object source, int command)
  {
    super(source);
    this.command = command;
  }

  public int getCommand()
  {
    return command;
  }
}
