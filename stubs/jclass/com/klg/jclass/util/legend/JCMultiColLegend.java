/*
 * Stand-in for com.klg.jclass.util.legend.JCMultiColLegend of the commercial chart/table library
 * (not served): a legend that lays its entries out in columns and rows. Inside a JCChart it shows
 * one entry per visible series: a sample of the line and/or symbol style and the series label.
 * Anchors: 1 east, 2 west, 16 north, 17 north-east, 18 north-west, 32 south, 33 south-east,
 * 34 south-west. Orientation: 0 horizontal (entries fill rows), 1 vertical (entries fill columns).
 */
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;

public class JCMultiColLegend extends JComponent
{
  public static final int EAST = 1;
  public static final int WEST = 2;
  public static final int NORTH = 16;
  public static final int SOUTH = 32;
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  private static final int SAMPLE_WIDTH = 24;

  /** Columns and rows asked for; 0 lets the legend choose. */
  protected int numColumns = 0;
  protected int numRows = 0;
  /** Columns and rows of the last layout. */
  protected int actualNumColumns = 0;
  protected int actualNumRows = 0;

  private int anchor = EAST;
  private int orientation = VERTICAL;
  private int groupGap = 6;
  private int insideItemGap = 5;
  private int itemGap = 3;
  private int marginGap = 5;
  private boolean mapSymbolStyle = true;
  private boolean mapLineStyle = true;

  public int getAnchor()
  {
    return anchor;
  }

  public void setAnchor(int anchor)
  {
    this.anchor = anchor;
    changed();
  }

  public int getOrientation()
  {
    return orientation;
  }

  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
    changed();
  }

  public void setNumColumns(int numColumns)
  {
    this.numColumns = numColumns;
    changed();
  }

  public void setNumRows(int numRows)
  {
    this.numRows = numRows;
    changed();
  }

  public int getGroupGap()
  {
    return groupGap;
  }

  public void setGroupGap(int groupGap)
  {
    this.groupGap = groupGap;
    changed();
  }

  public int getInsideItemGap()
  {
    return insideItemGap;
  }

  public void setInsideItemGap(int insideItemGap)
  {
    this.insideItemGap = insideItemGap;
    changed();
  }

  public int getItemGap()
  {
    return itemGap;
  }

  public void setItemGap(int itemGap)
  {
    this.itemGap = itemGap;
    changed();
  }

  public int getMarginGap()
  {
    return marginGap;
  }

  public void setMarginGap(int marginGap)
  {
    this.marginGap = marginGap;
    changed();
  }

  public boolean isMapSymbolStyle()
  {
    return mapSymbolStyle;
  }

  public void setMapSymbolStyle(boolean mapSymbolStyle)
  {
    this.mapSymbolStyle = mapSymbolStyle;
    changed();
  }

  public boolean isMapLineStyle()
  {
    return mapLineStyle;
  }

  public void setMapLineStyle(boolean mapLineStyle)
  {
    this.mapLineStyle = mapLineStyle;
    changed();
  }

  private void changed()
  {
    revalidate();
    repaint();
  }

  /** The visible series of the chart this legend belongs to, data view after data view. */
  private List<ChartDataViewSeries> entries()
  {
    List<ChartDataViewSeries> list = new ArrayList<>();
    JCChart chart = (JCChart) SwingUtilities.getAncestorOfClass(JCChart.class, this);
    if (chart != null) {
      for (ChartDataView view : chart.getDataView()) {
        if (view.isVisible()) {
          for (ChartDataViewSeries s : view.getSeries()) {
            if (s.isVisible()) {
              list.add(s);
            }
          }
        }
      }
    }
    return list;
  }

  /** Columns and rows for n entries, from the asked numbers or else the orientation. */
  private int[] grid(int n)
  {
    int cols;
    if (numColumns > 0) {
      cols = numColumns;
    } else if (numRows > 0) {
      cols = (n + numRows - 1) / numRows;
    } else {
      cols = orientation == HORIZONTAL ? n : 1;
    }
    cols = Math.max(1, cols);
    int rows = Math.max(1, (n + cols - 1) / cols);
    actualNumColumns = cols;
    actualNumRows = rows;
    return new int[] {cols, rows};
  }

  private int itemWidth(FontMetrics fm, List<ChartDataViewSeries> items)
  {
    int w = 0;
    for (ChartDataViewSeries s : items) {
      w = Math.max(w, fm.stringWidth(String.valueOf(s.getLabel())));
    }
    return SAMPLE_WIDTH + insideItemGap + w;
  }

  @Override
  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    List<ChartDataViewSeries> items = entries();
    FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12));
    int[] grid = grid(items.size());
    int w = 2 * marginGap + grid[0] * itemWidth(fm, items) + (grid[0] - 1) * groupGap;
    int h = 2 * marginGap + grid[1] * fm.getHeight() + (grid[1] - 1) * itemGap;
    return new Dimension(w, h);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    List<ChartDataViewSeries> items = entries();
    if (getFont() != null) {
      g.setFont(getFont());
    }
    FontMetrics fm = g.getFontMetrics();
    int[] grid = grid(items.size());
    int iw = itemWidth(fm, items);
    int ih = fm.getHeight();
    for (int i = 0; i < items.size(); i++) {
      // Vertical legends fill their columns one after the other, horizontal ones their rows.
      int col = orientation == VERTICAL ? i / grid[1] : i % grid[0];
      int row = orientation == VERTICAL ? i % grid[1] : i / grid[0];
      int x = marginGap + col * (iw + groupGap);
      int y = marginGap + row * (ih + itemGap);
      ChartDataViewSeries s = items.get(i);
      JCChartStyle style = s.getStyle();
      int cy = y + ih / 2;
      if (mapLineStyle) {
        style.getLineStyle().draw(g, x, cy, x + SAMPLE_WIDTH, cy, style.getLineStyle().getColor());
      }
      if (mapSymbolStyle) {
        style.getSymbolStyle().draw(g, x + SAMPLE_WIDTH / 2, cy, style.getSymbolStyle().getColor());
      }
      g.setColor(getForeground() != null ? getForeground() : Color.BLACK);
      g.drawString(String.valueOf(s.getLabel()), x + SAMPLE_WIDTH + insideItemGap, y + fm.getAscent());
    }
  }
}
