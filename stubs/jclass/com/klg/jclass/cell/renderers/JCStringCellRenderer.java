/*
 * Stand-in for com.klg.jclass.cell.renderers.JCStringCellRenderer of the commercial table library
 * (not served): draws a cell's value as text, left aligned and vertically centred in its area.
 */
package com.klg.jclass.cell.renderers;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import com.klg.jclass.cell.JCCellInfo;

public class JCStringCellRenderer
{
  public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected)
  {
    if (o == null) {
      return;
    }
    if (cellInfo.getFont() != null) {
      gc.setFont(cellInfo.getFont());
    }
    gc.setColor(selected ? cellInfo.getSelectedForeground() : cellInfo.getForeground());
    Rectangle r = cellInfo.getDrawingArea();
    FontMetrics fm = gc.getFontMetrics();
    gc.drawString(o.toString(), r.x, r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent());
  }
}
