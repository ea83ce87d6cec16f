/*
 * Stand-in for com.klg.jclass.util.swing.JCGridLayout of the commercial chart/table library (not
 * served): a grid layout whose columns and rows take the width and height their components
 * prefer, instead of equal cells. Written from its callers (dialogs and panels that lay out
 * labels and fields with it).
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class JCGridLayout implements LayoutManager, java.io.Serializable
{
  private final int rows;
  private final int cols;
  private final int hgap;
  private final int vgap;

  /**
   * @param rows number of rows, or 0 for as many as the components need
   * @param cols number of columns, or 0 for as many as the components need
   */
  public JCGridLayout(int rows, int cols)
  {
    this(rows, cols, 0, 0);
  }

  public JCGridLayout(int rows, int cols, int hgap, int vgap)
  {
    if (rows == 0 && cols == 0) {
      throw new IllegalArgumentException("rows and cols cannot both be zero");
    }
    this.rows = rows;
    this.cols = cols;
    this.hgap = hgap;
    this.vgap = vgap;
  }

  private int[] gridSize(int n)
  {
    // Rows take precedence when given, as in java.awt.GridLayout.
    int r = rows;
    int c = cols;
    if (r > 0) {
      c = Math.max(1, (n + r - 1) / r);
    } else {
      r = Math.max(1, (n + c - 1) / c);
    }
    return new int[] {r, c};
  }

  /** Widths of the columns and heights of the rows, from the preferred or minimum sizes. */
  private int[][] cellSizes(Container parent, boolean preferred)
  {
    int n = parent.getComponentCount();
    int[] rc = gridSize(n);
    int[] widths = new int[rc[1]];
    int[] heights = new int[rc[0]];
    for (int i = 0; i < n; i++) {
      Component comp = parent.getComponent(i);
      Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
      int r = i / rc[1];
      int c = i % rc[1];
      widths[c] = Math.max(widths[c], d.width);
      heights[r] = Math.max(heights[r], d.height);
    }
    return new int[][] {widths, heights};
  }

  private Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock()) {
      int[][] sizes = cellSizes(parent, preferred);
      Insets in = parent.getInsets();
      int w = in.left + in.right + hgap * (sizes[0].length - 1);
      int h = in.top + in.bottom + vgap * (sizes[1].length - 1);
      for (int cw : sizes[0]) {
        w += cw;
      }
      for (int rh : sizes[1]) {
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
      int n = parent.getComponentCount();
      if (n == 0) {
        return;
      }
      int[][] sizes = cellSizes(parent, true);
      int[] widths = sizes[0];
      int[] heights = sizes[1];
      Insets in = parent.getInsets();
      Dimension pref = preferredLayoutSize(parent);
      // Space beyond the preferred size is shared equally by the columns and by the rows.
      int extraW = Math.max(0, parent.getWidth() - pref.width) / widths.length;
      int extraH = Math.max(0, parent.getHeight() - pref.height) / heights.length;
      int y = in.top;
      for (int r = 0; r < heights.length; r++) {
        int x = in.left;
        int h = heights[r] + extraH;
        for (int c = 0; c < widths.length; c++) {
          int w = widths[c] + extraW;
          int i = r * widths.length + c;
          if (i < n) {
            parent.getComponent(i).setBounds(x, y, w, h);
          }
          x += w + hgap;
        }
        y += h + vgap;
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
