/*
 * Builds a single-select JTable from a model and row count that subclasses supply, and places it
 * in a scroll pane inside a VolumeTopologyDiagnosticsPanel. Inner renderers format double cells in
 * scientific notation and can color id cells from the face color table. A header renderer tracks
 * the sort column and direction and passes header clicks to subclasses. The _adjusting flag is
 * raised during programmatic selection and during sort clicks to mark selection events that should
 * be ignored.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.util.Utilities;

import star.common.StarColor;
import star.meshing.SurfaceMeshWidgetThresholdBase;

abstract public class TopologyTableBase extends javax.swing.JPanel
{

  /**
   * Each row is read as an RGB triple in components 0 to 2 and cast to float for the Color
   * constructor, so components must lie in 0 to 1 and an id index must be a valid row.
   */
  protected static final double[][] _colorTable =
    SurfaceMeshWidgetThresholdBase.FaceColorTable;

  /**
   * Scientific notation with one integer digit and up to eight fraction digits, e.g. 12345.0
   * becomes "1.2345E4" and 0.001 becomes "1E-3".
   */
  protected final DecimalFormat _doubleFormatter = new DecimalFormat("0.########E0");  

  protected VolumeTopologyDiagnosticsPanel _parentPanel = null;  
      
  private javax.swing.JTable _listTable = null;
  private javax.swing.JScrollPane _scrollPane = null; 
  protected boolean _rowSelected = false;

  /**
   * Pixel height of each row, also used to size the initial viewport.
   */
  final static protected int ROW_HEIGHT = 17;
  
  // Set while ListSelectionModel (rowsSelected) events should be ignored,
  // e.g. during some changes to the mesh and while sorting rows in the table.
  private boolean _adjusting = false; 
    
  /** Creates a new instance of TopologyTableBase */
  public TopologyTableBase(VolumeTopologyDiagnosticsPanel parent) 
  {
    _parentPanel = parent;
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    // Called from the base constructor, so subclass overrides of getTopologyTableData and
    // getTableRowCount run before the subclass's own field initializers.
    _listTable = new JTable(getTopologyTableData());
    _listTable.setRowHeight(ROW_HEIGHT);
        
    // The preferred viewport height shows every row without scrolling, e.g. 10 rows give 170
    // pixels. A width of 0 sets no preferred width.
    Dimension tableDims = new Dimension(0, _listTable.getRowHeight() * getTableRowCount());
    _listTable.setPreferredScrollableViewportSize(tableDims);

    _listTable.setDragEnabled(false);

    // Absent setSelectionMode to SINGLE_SELECTION, multiple rows
    // are selected during sort
    _listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    _listTable.setFocusable(false);

    _listTable.setColumnSelectionAllowed(false);

    _listTable.setRowSelectionAllowed(true);

    _listTable.setEnabled(true);

    // Finally, create the _scrollPane the table is to be displayed in.
    _scrollPane = new JScrollPane(_listTable);
    // The scroll pane is the only child of the vertical BoxLayout.
    add (_scrollPane);

  }

  public javax.swing.JTable getTopologyTable()
  {
    return _listTable;
  }

  public void repaintTable()
  {
    _listTable.repaint();
  }

  /**
   * Row count as the JTable reports it. This count bounds the rows accepted by
   * setTopologyTableSelectedRow and the clicks handled in handleClickEvent.
   */
  public int getRowCount()
  {
    return _listTable.getRowCount();
  }

  /**
   * setTopologyTableSelectedRow clears this flag when it returns, even if a caller set it
   * beforehand.
   */
  public void setAdjusting(boolean state)
  {
    _adjusting = state;
  }

  public boolean isAdjusting()
  {
    return _adjusting;
  }

  /**
   * getTopologyTableData and getTableRowCount are called once, from the constructor.
   * getColumnHeaderToolTip is called each time a header cell is rendered.
   */
  abstract public DefaultTableModel getTopologyTableData();
  abstract public int getTableRowCount();
  abstract public void updateTableForReset();
  abstract public String getColumnHeaderToolTip(int column);

  /**
   * The default false makes IntegerValueColumnRenderer use the normal selection colors. A subclass
   * that returns true gets color-coded id cells instead.
   */
  public boolean showIdColor()
  {
    return false;
  }

  /**
   * Right-aligned by default; setDoubleRendererForColumn changes this to centered.
   */
  public class DoubleValueColumnRenderer extends DefaultTableCellRenderer 
  {
    public DoubleValueColumnRenderer() 
    {
      super();
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.RIGHT);
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      // Only Double values are formatted. Any other value, including null, goes to the default
      // renderer unchanged.
      if (value instanceof Double) 
      {
        double dValue = ((Double) value).doubleValue();
        value = _doubleFormatter.format(dValue);
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  } // DoubleValueColumnRenderer

  /**
   * A negative preferredWidth leaves the current preferred width untouched, while the minimum,
   * maximum and resizable settings are always applied.
   */
  protected void setColumnHeaderProperties(TableColumn col, 
                                   int preferredWidth, 
                                   int minWidth, 
                                   int maxWidth, 
                                   boolean resizable)
  {
    if (preferredWidth >= 0) 
    {
      col.setPreferredWidth(preferredWidth);
    }
    col.setMinWidth(minWidth);
    col.setMaxWidth(maxWidth);
    col.setResizable(resizable);
  }


  //**************************************************************************
 
  // This method returns a valid selected row if the table's selection model 
  // isn't empty.  A -1 is returned if the table's selection model is empty.
  public int getTopologyTableSelectedRow()
  {
    if (getTopologyTable() != null)
    {
      if (!getTopologyTable().getSelectionModel().isSelectionEmpty())
      {
        // Reached only when the selection is non-empty, so the result is a valid row index.
        // Otherwise the method falls through to -1.
        return getTopologyTable().getSelectedRow();
      }
    }
    return -1;
  }

  //**************************************************************************

  //  Select the table row given by the row parameter.  TRUE or FALSE for
  //  scrollToSelection indicates table should or should not scroll to show the 
  //  row.
  public void setTopologyTableSelectedRow(int row, 
                                     boolean scrollToSelection, 
                                     boolean adjust)
  {
      // Don't want rowSelected event during mesh change
      if (adjust)
      {
        // The flag is raised before the selection changes, so events fired by
        // setRowSelectionInterval see it set.
        _adjusting = true;
      }

      // set Table selected
      if (row >= 0 && row < getRowCount())
      {
        // A row outside 0 to getRowCount()-1, e.g. -1, is ignored and the current selection is
        // kept.
        getTopologyTable().setRowSelectionInterval(row, row);
        if (scrollToSelection)
        {
          // Scrolls to the cell rectangle of column 0 including spacing, which brings the row into
          // vertical view.
          getTopologyTable().scrollRectToVisible(getTopologyTable().getCellRect(row, 0, true));
        }
      }

      // Cleared unconditionally, whether or not adjust was true.
      _adjusting = false;

  }

  /**
   * Draws the id as a centered label inside an opaque panel. In color mode the panel background
   * comes from _colorTable, indexed by the Integer in _colorColumn of the same row.
   */
  public class IntegerValueColumnRenderer extends JPanel implements TableCellRenderer 
  {
    
    private JLabel _cellLabel = new JLabel();
    private String _idLabel = null;
    private int _colorColumn = 0;

    public IntegerValueColumnRenderer(String idLabel, int colorColumn) 
    {
      super();

      _idLabel = idLabel;
      _colorColumn = colorColumn;

      setOpaque(true);
      _cellLabel.setHorizontalAlignment(SwingConstants.CENTER);
      _cellLabel.setVerticalAlignment(SwingConstants.CENTER);
      setLayout(new BorderLayout());
      add(_cellLabel, BorderLayout.CENTER);

    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      // value must be non-null. For example, idLabel "F" with value 7 shows "F7".
      _cellLabel.setText(_idLabel + value.toString());
      _cellLabel.setForeground(Color.black);

      if (TopologyTableBase.this.showIdColor())
      {
        // The color column must hold an Integer that is a valid row index into _colorTable.
        Integer index = (Integer)table.getModel().getValueAt(row, _colorColumn);
        Color color = new Color((float)_colorTable[index][0],
                                (float)_colorTable[index][1],
                                (float)_colorTable[index][2]);
        // In color mode the selected state is ignored, so a selected row keeps its id color.
        setBackground(color);

        // change foreground for contrast
        _cellLabel.setForeground(StarColor.getForegroundColor(color));
      }
      else
      {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      }
      return this;
    }
  } // IntegerValueColumnRenderer

  // Used by sub-classes to install simple integer renderer for columns with 
  // centered values
  void setIntegerRendererForColumn(int col)
  {
    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
    // col is an index into the table's column model.
    getTopologyTable().getColumnModel().getColumn(col).setCellRenderer(centerRenderer);
  }

  // Used by sub-classes to install simple double renderer for columns with 
  // centered values
  void setDoubleRendererForColumn(int col)
  {
    DoubleValueColumnRenderer doubleRenderer = new DoubleValueColumnRenderer();
    // Overrides the right alignment that DoubleValueColumnRenderer sets in its constructor.
    doubleRenderer.setHorizontalAlignment( SwingConstants.CENTER );
    getTopologyTable().getColumnModel().getColumn(col).setCellRenderer(doubleRenderer);
  }

  //**************************************************************************

  // Column header renderer that shows sort icons and passes header clicks
  // on to sub-classes for sorting.
  abstract public class TableHeaderRenderer extends DefaultTableCellRenderer 
    implements TableCellRenderer, MouseListener 
  {
    /**
     * Holds the column-0 value of the row selected when the last click was handled, or -1 if no
     * valid row was selected. It is recorded before handleSortClick is called.
     */
    protected int _curIdSelected = -1;

    protected int _curSortColumn = 0;
    protected int _lastColumn = 0;
    protected boolean _ascending = true;
    /**
     * Set by a press and consumed by the click handler. A click is acted on only after a press on
     * this renderer.
     */
    protected boolean _mousePressed = false;

    private ImageIcon _sortAscendingIcon = null;
    private ImageIcon _sortDescendingIcon = null;

    //**************************************************************************
    // Clicks are only recognized on columns 0 up to (but excluding) lastColumn,
    // so these columns must be contiguous, with no hidden columns between them.
    public TableHeaderRenderer(int initialSortColumn, 
                               int lastColumn)
    {
      super();

      _curSortColumn = initialSortColumn;
      _lastColumn = lastColumn;
      // Icons are loaded as classpath resources through the NetBeans Utilities image loader.
      Image image = Utilities.loadImage("star/coremodule/icons/arrowtop.gif");
      _sortAscendingIcon = new ImageIcon(image);
      image = Utilities.loadImage("star/coremodule/icons/arrowbottom.gif");
      _sortDescendingIcon = new ImageIcon(image);
      Border border = BorderFactory.createEtchedBorder();
      Insets inset = border.getBorderInsets(this);
      inset.set(0, 0, 0, 0);
      setBorder(border);
      setOpaque(true);
      // Places the text to the left of the sort icon.
      setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    //**************************************************************************

    private ImageIcon chooseIcon(int column) 
    {
      // Only the current sort column gets an icon: arrowtop when ascending, arrowbottom when
      // descending. Every other column gets none.
      if (column == _curSortColumn) 
      {
        if (_ascending) 
        {
          return _sortAscendingIcon;
        } 
        else 
        {
          return _sortDescendingIcon;
        }
      }
      return null;
    }

    //**************************************************************************
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      // Header values are cast to String, so every column header must be a String.
      setText((String) value);
      ImageIcon icon = chooseIcon(column);
      setIcon(icon);
      
      setToolTipText(getColumnHeaderToolTip(column));
      
      return this;
    }

    //**************************************************************************

    public void setSortColumn(int col, boolean ascending)
    {
      // Only records the state. The header shows it the next time it is painted, which
      // mouseClicked triggers.
      _curSortColumn = col;
      _ascending = ascending;
    }

    //**************************************************************************

    abstract protected void handleSortClick(int sortColumn, MouseEvent e);


    //**************************************************************************
    public void mouseClicked(MouseEvent e) 
    {
      // The flag stays raised while the subclass reorders rows and the header repaints, so
      // selection events fired during the sort are marked for ignoring.
      setAdjusting(true);
      handleClickEvent(e);
      ((JTableHeader) e.getSource()).repaint();
      setAdjusting(false);
    }

    public void mousePressed(MouseEvent e) 
    {
      _mousePressed = true;
    }

    public void mouseReleased(MouseEvent e) 
    {
    }

    public void mouseEntered(MouseEvent e) 
    {
    }

    public void mouseExited(MouseEvent e) 
    {
    }

    protected void handleClickEvent(MouseEvent e) 
    {
      if(_mousePressed) 
      {
        _mousePressed = false;

        // If the table has no rows, the click is dropped after the press flag has already been
        // cleared.
        int count = getRowCount();

        if (count < 1)
          return;

        int row = getTopologyTable().getSelectedRow();
        if (row >= 0 && row < count)
        {
          // Column 0 of the model must hold an Integer id.
          _curIdSelected = (Integer)(getTopologyTable().getModel().getValueAt(row, 0));
        }
        else
        {
         _curIdSelected = -1;
        }

        int clickedColumn = -1;
        JTableHeader header = (JTableHeader) e.getSource();

        // Valid columns go from 0 to _lastColumn, non-contiguous columns are not
        // supported.
        for (int col = 0; col < _lastColumn; col++)
        {
          // Hit-tests header columns 0 to _lastColumn-1 in order. For example, with _lastColumn 3,
          // a click inside column 1's rectangle yields 1.
          Rectangle headerRect = header.getHeaderRect(col);
          if (headerRect.contains(e.getX(), e.getY())) 
          {
            clickedColumn = col;
            break;
          }
        }
        // A click outside every checked column, including clicks on columns at or beyond
        // _lastColumn, does not sort.
        if (clickedColumn == -1)
          return;

        if (clickedColumn >= _lastColumn)
          return;

        handleSortClick(clickedColumn, e);
      }
    }

  } // TableHeaderRenderer


}
