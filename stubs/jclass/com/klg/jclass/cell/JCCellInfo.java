/*
 * Stand-in for com.klg.jclass.cell.JCCellInfo of the commercial table library (not served): what a
 * cell renderer needs to know about the cell it draws.
 */
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public interface JCCellInfo
{
  /** The area to draw in, in the coordinates of the Graphics passed to the renderer. */
  Rectangle getDrawingArea();

  Font getFont();

  Color getForeground();

  Color getSelectedForeground();
}
