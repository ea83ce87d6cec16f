/*
 * Stand-in for com.klg.jclass.table.JCCellStyle of the commercial table library (not served): a
 * changeable cell style, created as a copy of another.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * This stub keeps only border, font and colours; JClass's JCCellStyle also holds alignment,
 * renderer, editing and other settings, which are absent here.
 */
public class JCCellStyle implements CellStyleModel, Serializable
{
  private JCCellBorder cellBorder = new JCCellBorder(1);
  private Font font = null;
  private Color foreground = Color.BLACK;
  private Color background = Color.WHITE;

  public JCCellStyle()
  {
  }

  public JCCellStyle(CellStyleModel style)
  {
    if (style != null) {
      cellBorder = style.getCellBorder();
      font = style.getFont();
      foreground = style.getForeground();
      background = style.getBackground();
    }
  }

  @Override
  public JCCellBorder getCellBorder()
  {
    return cellBorder;
  }

  public void setCellBorder(JCCellBorder cellBorder)
  {
    this.cellBorder = cellBorder;
  }

  @Override
  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  @Override
  public Color getForeground()
  {
    return foreground;
  }

  public void setForeground(Color foreground)
  {
    this.foreground = foreground;
  }

  @Override
  public Color getBackground()
  {
    return background;
  }

  public void setBackground(Color background)
  {
    this.background = background;
  }
}
