/*
 * Stand-in for com.klg.jclass.table.JCCellBorder of the commercial table library (not served): the
 * border drawn around a cell, as wide in pixels as its type number (0: none).
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class JCCellBorder implements Serializable
{
  private final int type;

  public JCCellBorder(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  /** Draws the border inside the rectangle. */
  public void draw(Graphics g, int x, int y, int w, int h, Color color)
  {
    g.setColor(color);
    for (int i = 0; i < type && 2 * i < Math.min(w, h); i++) {
      g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
    }
  }
}
