/*
 * Stand-in for com.klg.jclass.table.JCTable of the commercial table library (not served): a
 * component that draws the cells of a TableDataModel in a grid, with optional row and column
 * labels, cell borders from the cell styles, and row heights and column widths in pixels. The
 * value ALL (-997) for a row or column stands for every row or column.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

/**
 * Unlike JClass's JCTable, this stub neither scrolls nor edits cells: paintComponent stops once it
 * reaches the component's width or height, so rows and columns beyond the edge are never shown.
 */
public class JCTable extends JComponent
{
  public static final int ALL = -997;
  /** Index of the label row and label column in setCellStyle. */
  public static final int LABEL = -1;

  private TableDataModel dataSource;
  private final JCTableDataListener dataListener = e -> {
    revalidate();
    repaint();
  };
  private JCCellStyle defaultCellStyle = new JCCellStyle();
  private final Map<Long, CellStyleModel> cellStyles = new HashMap<>();
  private boolean columnLabelDisplay = true;
  private boolean rowLabelDisplay = true;
  private int rowHeight = 20;
  private int columnWidth = 80;
  private final Map<Integer, Integer> rowHeights = new HashMap<>();
  private final Map<Integer, Integer> columnWidths = new HashMap<>();
  private int selectionPolicy = 0;
  private final JCStringCellRenderer renderer = new JCStringCellRenderer();

  public JCTable()
  {
    setOpaque(true);
    setBackground(Color.WHITE);
  }

  public JCTable(TableDataModel dataSource)
  {
    this();
    setDataSource(dataSource);
  }

  public TableDataModel getDataSource()
  {
    return dataSource;
  }

  public void setDataSource(TableDataModel newSource)
  {
    if (dataSource != null) {
      dataSource.removeTableDataListener(dataListener);
    }
    dataSource = newSource;
    if (dataSource != null) {
      dataSource.addTableDataListener(dataListener);
    }
    revalidate();
    repaint();
  }

  public CellStyleModel getDefaultCellStyle()
  {
    return defaultCellStyle;
  }

  public void setCellStyle(int row, int column, CellStyleModel style)
  {
    if (row == ALL && column == ALL) {
      defaultCellStyle = new JCCellStyle(style);
    } else {
      cellStyles.put(key(row, column), style);
    }
    repaint();
  }

  /** @return the style of a cell, a row's or column's style, or the default one */
  public CellStyleModel getCellStyle(int row, int column)
  {
    CellStyleModel s = cellStyles.get(key(row, column));
    if (s == null) {
      s = cellStyles.get(key(row, ALL));
    }
    if (s == null) {
      s = cellStyles.get(key(ALL, column));
    }
    return s != null ? s : defaultCellStyle;
  }

  private static long key(int row, int column)
  {
    return ((long) row << 32) ^ (column & 0xffffffffL);
  }

  public boolean getColumnLabelDisplay()
  {
    return columnLabelDisplay;
  }

  public void setColumnLabelDisplay(boolean display)
  {
    columnLabelDisplay = display;
    revalidate();
    repaint();
  }

  public boolean getRowLabelDisplay()
  {
    return rowLabelDisplay;
  }

  public void setRowLabelDisplay(boolean display)
  {
    rowLabelDisplay = display;
    revalidate();
    repaint();
  }

  public void setPixelHeight(int row, int height)
  {
    if (row == ALL) {
      rowHeight = height;
      rowHeights.clear();
    } else {
      rowHeights.put(row, height);
    }
    revalidate();
    repaint();
  }

  public int getPixelHeight(int row)
  {
    return rowHeights.getOrDefault(row, rowHeight);
  }

  public void setPixelWidth(int column, int width)
  {
    if (column == ALL) {
      columnWidth = width;
      columnWidths.clear();
    } else {
      columnWidths.put(column, width);
    }
    revalidate();
    repaint();
  }

  public int getPixelWidth(int column)
  {
    return columnWidths.getOrDefault(column, columnWidth);
  }

  public int getSelectionPolicy()
  {
    return selectionPolicy;
  }

  /**
   * The policy is only stored in this stub, which draws no selection and handles no mouse input,
   * whereas JClass's JCTable lets the user select cells according to this policy.
   */
  public void setSelectionPolicy(int policy)
  {
    selectionPolicy = policy;
  }

  private int rows()
  {
    return dataSource == null ? 0 : dataSource.getNumRows();
  }

  private int columns()
  {
    return dataSource == null ? 0 : dataSource.getNumColumns();
  }

  @Override
  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    int w = rowLabelDisplay ? getPixelWidth(LABEL) : 0;
    int h = columnLabelDisplay ? getPixelHeight(LABEL) : 0;
    for (int c = 0; c < columns(); c++) {
      w += getPixelWidth(c);
    }
    for (int r = 0; r < rows(); r++) {
      h += getPixelHeight(r);
    }
    return new Dimension(w, h);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    int firstRow = columnLabelDisplay ? LABEL : 0;
    int firstColumn = rowLabelDisplay ? LABEL : 0;
    int y = 0;
    for (int r = firstRow; r < rows() && y < getHeight(); r++) {
      int h = getPixelHeight(r);
      int x = 0;
      for (int c = firstColumn; c < columns() && x < getWidth(); c++) {
        int w = getPixelWidth(c);
        Object value = r == LABEL && c == LABEL ? null
                       : r == LABEL ? dataSource.getTableColumnLabel(c)
                       : c == LABEL ? dataSource.getTableRowLabel(r)
                       : dataSource.getTableDataItem(r, c);
        paintCell(g, getCellStyle(r, c), new Rectangle(x, y, w, h), value, r == LABEL || c == LABEL);
        x += w;
      }
      y += h;
    }
  }

  private void paintCell(Graphics g, CellStyleModel style, Rectangle area, Object value, boolean label)
  {
    Color bg = label ? Color.LIGHT_GRAY : style.getBackground();
    if (bg != null) {
      g.setColor(bg);
      g.fillRect(area.x, area.y, area.width, area.height);
    }
    JCCellBorder border = style.getCellBorder();
    int inset = 2;
    if (border != null) {
      border.draw(g, area.x, area.y, area.width, area.height, Color.GRAY);
      inset += border.getType();
    }
    Rectangle inner = new Rectangle(area.x + inset, area.y, Math.max(0, area.width - 2 * inset), area.height);
    Graphics cg = g.create(area.x, area.y, area.width, area.height);
    cg.translate(-area.x, -area.y);
    Font font = style.getFont() != null ? style.getFont() : getFont();
    Color fg = style.getForeground() != null ? style.getForeground() : Color.BLACK;
    renderer.draw(cg, new JCCellInfo() {
      @Override
      public Rectangle getDrawingArea() {
        return inner;
      }

      @Override
      public Font getFont() {
        return font;
      }

      @Override
      public Color getForeground() {
        return fg;
      }

      @Override
      public Color getSelectedForeground() {
        return fg;
      }
    }, value, false);
    cg.dispose();
  }
}
