/*
 * Stand-in for com.klg.jclass.table.CellStyleModel of the commercial table library (not served):
 * how a cell is drawn.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Font;

public interface CellStyleModel
{
  JCCellBorder getCellBorder();

  Font getFont();

  Color getForeground();

  Color getBackground();
}
