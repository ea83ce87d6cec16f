/*
 * Builds a GridLayout panel of color cells. setColors clears the panel and the caller's cell list,
 * adds one cell per given color, then pads with empty cells up to a bound that getMaxIndexBound
 * derives from the row and column counts and the two padding flags. setNumRows changes the
 * layout's row count, which later setColors calls then use.
 */
package star.base.neo;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel of grid cells with specified number of rows and cols.
 */
public class NeoColorCellGridPanel extends JPanel {

  private boolean padEmptyRows = false;
  private boolean padEmptyCols = false;
  private int numRows = 1;
  private int numCols = 14;

  /**
   * Default Constructor.
   */
  public NeoColorCellGridPanel( ) {
    this(1, 14, false, false);
  }

  /**
   * Constructor.
   * @param numRows
   * @param numCols
   * @param padEmptyRows
   * @param padEmptyCols
   */
  public NeoColorCellGridPanel( int numRows, int numCols, boolean padEmptyRows,
      boolean padEmptyCols ) {
    super(new GridLayout(numRows, numCols));
    this.numRows = numRows;
    this.numCols = numCols;
    this.padEmptyRows = padEmptyRows;
    this.padEmptyCols = padEmptyCols;
  }

  /**
   * Set num rows.
   * @param rows
   */
  public void setNumRows( int rows ) {
    GridLayout layout = (GridLayout) getLayout();
    layout.setRows(rows);
    this.numRows = rows;
  }

  /**
   * With padEmptyRows the bound fills the whole grid, e.g. 1x14 with 5 colors gives 14. With
   * padEmptyCols it rounds up to a full row, e.g. 14 columns and 20 colors gives
   * 1+floorDiv(19,14)=2 rows, so 28. The result is never below numColors.
   */
  private int getMaxIndexBound( int numColors ) {
    if (padEmptyRows) {
      int maxIndex = numRows*numCols;
      return Math.max(maxIndex, numColors);
    }
    else if (padEmptyCols) {
      int lastRow = 1 + Math.floorDiv(numColors-1, numCols);
      int maxIndex = lastRow * numCols;
      return Math.max(maxIndex, numColors);
    }
    return numColors;
  }

  /**
   * Set the available colors and assign the mouse listener.
   * @param colors
   * @param cellList
   * @param mouseListener
   */
  public void setColors( List<Color> colors, List<NeoColorCell> cellList, 
                         MouseListener mouseListener ) {
    removeAll();
    cellList.clear();
    int compIndex = 0;
    // With no colors the bound comes from the grid size, so the panel is filled with empty cells
    // only.
    int maxNumCells = colors != null ? getMaxIndexBound(colors.size()) : getMaxIndexBound(numRows*numCols);

    if (colors != null) {
      while (compIndex < colors.size() && compIndex < maxNumCells) {
        Color color = colors.get(compIndex);
        add(new NeoColorCell(color, null, getBackground(), 16, cellList, mouseListener), compIndex);
        compIndex++;
      }
    }
    while (compIndex < maxNumCells) {
      add(new NeoColorCell(null, null, getBackground(), 16, cellList, mouseListener), compIndex);
      compIndex++;
    }
    revalidate();
    repaint();
  }

}
