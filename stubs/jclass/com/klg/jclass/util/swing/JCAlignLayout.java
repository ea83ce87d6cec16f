/*
 * Stand-in for com.klg.jclass.util.swing.JCAlignLayout of the commercial chart/table library (not
 * served): lays components out in rows of a fixed number of columns, typically a label and its
 * field. Every column is as wide as its widest component; the last column takes the remaining
 * width, the others keep their preferred widths, and each component is centred in its row.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places children row by row in numColumns columns. Each column is as wide as its widest child,
 * and each row as tall as its tallest, using preferred or minimum sizes. The last column widens to
 * fill the parent, while other children keep their preferred widths and are centred vertically in
 * their row.
 */
public class JCAlignLayout implements LayoutManager, java.io.Serializable
{
  private final int numColumns;
  private final int hgap;
  private final int vgap;

  public JCAlignLayout(int numColumns, int hgap, int vgap)
  {
    this.numColumns = Math.max(1, numColumns);
    this.hgap = hgap;
    this.vgap = vgap;
  }

  private int[][] sizes(Container parent, boolean preferred)
  {
    int n = parent.getComponentCount();
    int[] widths = new int[numColumns];
    int[] heights = new int[(n + numColumns - 1) / numColumns];
    for (int i = 0; i < n; i++) {
      Component comp = parent.getComponent(i);
      Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
      widths[i % numColumns] = Math.max(widths[i % numColumns], d.width);
      heights[i / numColumns] = Math.max(heights[i / numColumns], d.height);
    }
    return new int[][] {widths, heights};
  }

  private Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock()) {
      int[][] s = sizes(parent, preferred);
      Insets in = parent.getInsets();
      int w = in.left + in.right + hgap * (numColumns - 1);
      int h = in.top + in.bottom + vgap * Math.max(0, s[1].length - 1);
      for (int cw : s[0]) {
        w += cw;
      }
      for (int rh : s[1]) {
        h += rh;
      }
      return new Dimension(w, h);
    }
  }

  @Override
  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  @Override
  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock()) {
      int[][] s = sizes(parent, true);
      int[] widths = s[0];
      Insets in = parent.getInsets();
      int used = in.left + in.right + hgap * (numColumns - 1);
      for (int c = 0; c < numColumns - 1; c++) {
        used += widths[c];
      }
      widths[numColumns - 1] = Math.max(widths[numColumns - 1], parent.getWidth() - used);
      int y = in.top;
      for (int r = 0; r < s[1].length; r++) {
        int x = in.left;
        for (int c = 0; c < numColumns; c++) {
          int i = r * numColumns + c;
          if (i >= parent.getComponentCount()) {
            break;
          }
          Component comp = parent.getComponent(i);
          Dimension d = comp.getPreferredSize();
          int w = c == numColumns - 1 ? widths[c] : d.width;
          int h = Math.min(d.height, s[1][r]);
          comp.setBounds(x, y + (s[1][r] - h) / 2, w, h);
          x += widths[c] + hgap;
        }
        y += s[1][r] + vgap;
      }
    }
  }

  @Override
  public void addLayoutComponent(String name, Component comp)
  {
  }

  @Override
  public void removeLayoutComponent(Component comp)
  {
  }
}
