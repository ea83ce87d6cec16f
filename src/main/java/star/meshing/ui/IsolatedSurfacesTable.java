/*
 * Builds a Swing panel that lists isolated surfaces in a table, lets the user mark rows for
 * deletion and sort them, and turns row highlights into surface selections. The row data lives in
 * an IsolatedSurfaceTableData model taken from the diagnostics controller, which is reached
 * through the parent panel. The panel listens to that model and to the row selection, and sends
 * marks, sorts, selections and deletions back to the controller or the parent. A custom header
 * renderer gives the first column a mark-all check box and turns clicks on the face-count and area
 * headers into sorts shown with an arrow. Below the table, a two-row summary shows totals and
 * marked sums, and its marked row acts as a button that selects the marked surfaces.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.util.Utilities;

import star.base.neo.IntVector;
import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.StarColor;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.IsolatedSurfaceDiagnosticsController;
import star.meshing.IsolatedSurfaceTableData;
import star.meshing.IsolatedSurfaceWidgetInfo;
import star.meshing.ManualRepairLockOperation;

/**
 * Vertical box stacking, top to bottom: the toggle buttons, the surface table in a scroll pane,
 * the summary table, and a row with the delete and highlight buttons. The diagnostics controller
 * is fetched again from the parent panel in each method rather than kept in a field.
 */
public class IsolatedSurfacesTable extends JPanel
{
  /**
   * Localized texts for headers, buttons and tool tips, each looked up from Localizer by its own
   * key when the class loads.
   */
  @StarField("Surfaces")                                            final public static String SURFACE_COUNT                  = Localizer.getField("SURFACE_COUNT");
  @StarField("Faces")                                               final public static String ISO_SURF_COUNT                 = Localizer.getField("ISO_SURF_COUNT");
  @StarField("Area")                                                final public static String ISO_SURF_AREA                  = Localizer.getField("ISO_SURF_AREA");
  @StarField("Total")                                               final public static String TOTAL_ISO_INFO                 = Localizer.getField("TOTAL_ISO_INFO");
  @StarField("Marked")                                              final public static String MARKED_ISO_INFO                = Localizer.getField("MARKED_ISO_INFO");
  @StarField("  All  ")                                             final public static String TOGGLE_ALL_SURFACES            = Localizer.getField("TOGGLE_ALL_SURFACES");
  @StarField("Toggle mark on all surfaces in table (Alt-X)")        final public static String TOGGLE_ALL_TIP                 = Localizer.getField("TOGGLE_ALL_TIP");
  @StarField("Highlighted")                                         final public static String TOGGLE_SELECTED_SURFACES       = Localizer.getField("TOGGLE_SELECTED_SURFACES");
  @StarField("Toggle surfaces highlighted in table (Alt-Space)")    final public static String TOGGLE_SELECTED_TIP            = Localizer.getField("TOGGLE_SELECTED_TIP");
  @StarField("Toggle")                                              final public static String TOGGLE_SURFACES                = Localizer.getField("TOGGLE_SURFACES");
  @StarField("Highlight Selected")                                  final public static String HIGHLIGHT_SELECTED             = Localizer.getField("HIGHLIGHT_SELECTED");
  @StarField("Highlight surfaces in table that have any faces in selection set (Alt-Y)") final public static String HIGHLIGHT_SELECTED_TIP = Localizer.getField("HIGHLIGHT_SELECTED_TIP");
  @StarField("Unmark all surfaces in table")                        final public static String MARK_NONE_TIP                  = Localizer.getField("MARK_NONE_TIP");
  @StarField("Mark all surfaces in table")                          final public static String MARK_ALL_TIP                   = Localizer.getField("MARK_ALL_TIP");
  @StarField("Invert mark on all surfaces in table")                final public static String INVERT_MARKED_TIP              = Localizer.getField("INVERT_MARKED_TIP");
  @StarField("Delete Marked")                                       final public static String DELETE_MARKED                  = Localizer.getField("DELETE_MARKED");
  @StarField("Delete surfaces marked in table (Alt-N)")             final public static String DELETE_MARKED_TIP              = Localizer.getField("DELETE_MARKED_TIP");
  @StarField("Select surfaces marked in table")                     final public static String SELECT_MARKED_TIP              = Localizer.getField("SELECT_MARKED_TIP");
  @StarField("Sort table by face counts")                           final public static String SORT_FACE_COUNT_TIP            = Localizer.getField("SORT_FACE_COUNT_TIP");
  @StarField("Sort table by surface areas")                         final public static String SORT_AREAS_TIP                 = Localizer.getField("SORT_AREAS_TIP");
  @StarField("Sort table by marked rows")                           final public static String SORT_MARKED_TIP                = Localizer.getField("SORT_MARKED_TIP");
  
  /**
   * Separator appended to the toggle label in MarkSurfacesPanel.
   */
  private final String kColon = ":  ";
  /**
   * Formats area values in both tables with at most six decimals and no trailing zeros or leading
   * integer zero, e.g. 12.0 shows as 12 and 0.25 as .25.
   */
  private final DecimalFormat _areaFormatter = new DecimalFormat("#.######");

  private JTable _removalList = null;
  private JScrollPane _scrollPane = null;
  /**
   * Row model that backs the JTable; row indices, check box states, face counts, areas and surface
   * ids are all read from it.
   */
  private IsolatedSurfaceTableData _isoSurfTableModel = null;
  private IsoSurfTableSelectionHandler _selectionHandler = null;
  /**
   * The widget, its controller and the simulation panel are all reached through this, so it is
   * assigned first in the constructor.
   */
  private IsolatedSurfaceDiagnosticsPanel _parentPanel = null;
  private IsolatedSurfaceInfoTable _infoTable = null;
  private AreaColumnRenderer _areaColumnRenderer = null;
  private MarkSurfacesPanel _markPanel = null;
  /**
   * Created once and shared by header columns 0 to 2; it also owns the mark-all check box and the
   * recorded sort column.
   */
  private MarkSurfacesTableColumnHeaderRenderer _isoSurfHeaderRenderer = null;
  private DeleteSurfacesButton _deleteButton = null;
  private JButton _highlightSelectedButton = null;
  /**
   * Face count from the last selection change, kept so setEnabled(true) can recompute the
   * highlight button.
   */
  private int _numSelectedFaces = 0;
  private Units _curUnits = null;
  private String _unitLabel = null;
  
  public IsolatedSurfacesTable(IsolatedSurfaceDiagnosticsPanel panel)
  {
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    _parentPanel = panel;

    add(NeoGui.minimumVerticalStrut());

    _markPanel = new MarkSurfacesPanel();
    add(NeoGui.alignHorizontalLeft(_markPanel));
    add(NeoGui.minimumVerticalStrut());

    // The model must be known before the summary table is built, because IsolatedSurfaceInfoTable
    // reads its area unit label for the header.
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    _isoSurfTableModel = isoCont.getTotalIsoSurfInfo().getIsolatedSurfaceTableData();
    // Every model event, including check box edits, reaches IsoSurfTableDataChangeListener, which
    // refreshes the marked sums.
    _isoSurfTableModel.addTableModelListener(new IsoSurfTableDataChangeListener());

    _removalList = new JTable(_isoSurfTableModel);
    
    // Width 0 leaves the width to the box layout, and the height shows 15 rows; the same width is
    // passed to the summary table.
    Dimension tableDims = new Dimension(0,15*_removalList.getRowHeight());
    _scrollPane = new JScrollPane(_removalList);
    _removalList.setPreferredScrollableViewportSize(tableDims);
    _removalList.setColumnSelectionAllowed(false);
    _removalList.setRowSelectionAllowed(true);
    
    // Any column whose class is Double gets the six-decimal formatting and right alignment.
    _removalList.setDefaultRenderer(Double.class, new AreaColumnRenderer());
    // Needs _removalList to exist, since the header renderer is installed on its columns.
    setMarkSurfacesColumnHeader();
    add(_scrollPane);

    _infoTable = new IsolatedSurfaceInfoTable(tableDims.width);
    add(_infoTable);
    add(NeoGui.minimumVerticalStrut());

    JPanel bottomButtonPanel=NeoGui.createHorizontalBoxPanel(); 
    _deleteButton = new DeleteSurfacesButton(_parentPanel.getPanel());
    _deleteButton.setText(DELETE_MARKED);
    _deleteButton.setToolTipText(DELETE_MARKED_TIP);
    _deleteButton.setMargin(new Insets(2,2,2,2));
    _deleteButton.setFocusable(false);
    // Starts disabled; updateMarkedInfo enables it once a row is marked.
    _deleteButton.setButtonEnabled(false);
    bottomButtonPanel.add(_deleteButton);
    bottomButtonPanel.add(Box.createHorizontalGlue());
    
    _highlightSelectedButton = new JButton();
    // Alt-Y runs highlightSelectedSurfaces; enablement is kept by updateAfterSelectionChange and
    // setEnabled.
    _highlightSelectedButton.setMnemonic('Y');
    _highlightSelectedButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {highlightSelectedSurfaces();}});
    _highlightSelectedButton.setText(HIGHLIGHT_SELECTED);
    _highlightSelectedButton.setToolTipText(HIGHLIGHT_SELECTED_TIP);
    _highlightSelectedButton.setMargin(new Insets(2,2,2,2));
    _highlightSelectedButton.setFocusable(false);
    bottomButtonPanel.add(_highlightSelectedButton);
    add(bottomButtonPanel);

    add(NeoGui.minimumVerticalStrut());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                 BorderFactory.createEmptyBorder(10,10,10,10)));
    
    // Turns row highlights into surface selections in the parent; further listeners can join
    // through addListSelectionListener.
    _selectionHandler = new IsoSurfTableSelectionHandler();
    ListSelectionModel listSelectionModel = _removalList.getSelectionModel();
    listSelectionModel.addListSelectionListener(_selectionHandler);
  }

  private int getNumColumns()
  {
    return _isoSurfTableModel.getNumColumns();
  }

  /**
   * Installs the shared header renderer on the first three columns and sizes the mark column. The
   * null check adds the mouse listener to the header only once, although updateTable calls this
   * again; setting the renderer each time keeps it on columns the table may have rebuilt.
   */
  private void setMarkSurfacesColumnHeader()
  {
    if (_isoSurfHeaderRenderer == null)
    {
      _isoSurfHeaderRenderer = new MarkSurfacesTableColumnHeaderRenderer();
      _removalList.getTableHeader().addMouseListener(_isoSurfHeaderRenderer);
    }

    // Requires at least three columns in the header's column model; getColumn fails on a missing
    // index.
    for (int i=0; i < 3; i++)
    {
      TableColumn col = _removalList.getTableHeader().getColumnModel().getColumn(i);
      col.setHeaderRenderer(_isoSurfHeaderRenderer);
      if (i == 0)
      {
        // For example, a check box 20 pixels wide gives a 40 pixel mark column.
        col.setPreferredWidth(_isoSurfHeaderRenderer.getPreferredMarkSurfacesColumnWidth());
      }

    }    
  }

  public String getAreaUnitLabel()
  {
    return _isoSurfTableModel.getAreaUnitLabel();
  }

  public Units getPreferredAreaUnits()
  {
    return _isoSurfTableModel.getPreferredAreaUnits();
  }

  /**
   * Maps the highlighted view rows, lowest first, to surface ids through the model; returns an
   * empty vector when nothing is highlighted.
   */
  public IntVector getHighlightedSurfaces()
  {
    int [] selectedRows = _removalList.getSelectedRows();
    IntVector surfIds = new IntVector();

    for (int i=0; i < selectedRows.length; i++)
    {
      Integer id = _isoSurfTableModel.rowIndexToSurfId(selectedRows[i]);
      surfIds.add(id);
    }

    return surfIds;
  }

  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges,
                                         int numSelectedVertices)
  {
    // The highlight button needs at least one selected face and an up-to-date controller; e.g. 3
    // selected faces with a stale controller leave it disabled.
    boolean enabled = numSelectedFaces > 0;
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();

    if (!(isoCont.isUpToDate()))
      enabled = false;

    // Stored so that a later setEnabled(true) restores the same state.
    _numSelectedFaces = numSelectedFaces;
    _highlightSelectedButton.setEnabled(enabled);
  } 

  /**
   * Runs when the isolated surface set changes: clears the mark-all box, refreshes the totals,
   * applies enablement, then re-sorts by face count with the largest first.
   */
  public void updateForIsolatedSurfaceChange(boolean upToDate)
  {
    // If the box was checked, unchecking it fires CheckBoxListener, which unmarks all surfaces; if
    // it is already unchecked nothing fires.
    _isoSurfHeaderRenderer.setCheck(false);
    updateTable();
    setEnabled(upToDate);
    sortByFaceCount(false);
  }

  /**
   * The controller's surface info reorders its rows; the renderer only records column 1 and the
   * direction, so the arrow moves there on the next paint.
   */
  public void sortByFaceCount(boolean ascending)
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().sortByFaceCount(ascending);
    _isoSurfHeaderRenderer.setSortColumn(1,ascending);
    repaint();
  }

  /**
   * Same steps as sortByFaceCount, but records model column 2.
   */
  public void sortByArea(boolean ascending)
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().sortByArea(ascending);
    _isoSurfHeaderRenderer.setSortColumn(2,ascending);
    repaint();
  }

  /**
   * Recorded as column 0, so the arrow shows beside the mark-all check box.
   */
  public void sortByMarked(boolean ascending)
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().sortByMarked(ascending);
    _isoSurfHeaderRenderer.setSortColumn(0,ascending);
    repaint();
  }

  /**
   * Adds a listener beside IsoSurfTableSelectionHandler on the same selection model.
   */
  public void addListSelectionListener(ListSelectionListener listener)
  {
    ListSelectionModel listSelectionModel = _removalList.getSelectionModel();
    listSelectionModel.addListSelectionListener(listener);
  }

  /**
   * Refreshes only the totals row; the marked row changes through updateMarkedInfo when the model
   * reports a change.
   */
  public void updateTable()
  {
    setMarkSurfacesColumnHeader();
    IsolatedSurfaceWidgetInfo isoSurfInfo = _parentPanel.getWidget().getIsoSurfDiagnosticsController().getTotalIsoSurfInfo();
    double totalArea = isoSurfInfo.computeTotalFaceArea();
    int totalFaceCount = isoSurfInfo.computeTotalFaceCount();
    int numSurfaces = isoSurfInfo.getNumSurfaces();
    _infoTable.setTotalInfo(numSurfaces, totalFaceCount, totalArea);
  }

  public void deleteMarkedSurfaces(int modifiers)
  {
    deleteMarkedSurfaces();
  }

  /**
   * Disabling turns off both buttons. Enabling restores only the highlight button, from the stored
   * face count and controller state, and leaves the delete button to updateMarkedInfo.
   */
  public void setEnabled(boolean enable)
  {
    // The panel's own flag is set first; each child widget is then set on its own, because Swing
    // does not pass enablement down to children.
    super.setEnabled(enable);
    if (enable)
    {
      boolean enabled = _numSelectedFaces > 0;
      IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
      if (!(isoCont.isUpToDate()))
        enabled = false;
      
      _highlightSelectedButton.setEnabled(enabled);
    }
    else
    {
      _highlightSelectedButton.setEnabled(enable);
      _deleteButton.setButtonEnabled(enable);
    }

    _infoTable.setEnabled(enable);
    _removalList.setEnabled(enable);
    JTableHeader header = _removalList.getTableHeader();
    header.setEnabled(enable);
    _markPanel.setEnabled(enable);
    _isoSurfHeaderRenderer.setEnabled(enable);
  }

  public void setMarkSurfacesColumnHeaderEnabled(boolean enabled)
  {
    _isoSurfHeaderRenderer.setEnabled(enabled);
  }

  /**
   * Renders the headers of columns 0 to 2 and also listens for mouse presses and clicks on the
   * header, since rendered components receive no events themselves. Column 0 gets a panel holding
   * the mark-all check box and an arrow label; columns 1 and 2 get this label with text, arrow and
   * sort tip.
   */
  private class MarkSurfacesTableColumnHeaderRenderer extends DefaultTableCellRenderer implements TableCellRenderer, MouseListener
  {
    /**
     * 3 matches none of the three header columns, so no arrow is drawn until a sort is recorded.
     */
    int _curSortColumn = 3;
    boolean _ascending = false;
    JCheckBox _checkBox = null;
    /**
     * Set through setEnabled; while false, header clicks are ignored and the header widgets draw
     * disabled.
     */
    boolean _columnEnabled = true;
    ImageIcon _sortAscendingIcon = null;
    ImageIcon _sortDescendingIcon = null;
    JLabel _checkBoxLabel = null;
    CheckBoxPanel _checkBoxPanel = null;

    /**
     * Header panel of the mark column: shows the check box tool tip when the
     * mouse is over the check box, and the sort tip anywhere else.
     */
    private class CheckBoxPanel extends JPanel
    {
      /**
       * The header passes the mouse position in this panel's coordinates, so a point inside the
       * check box gets the mark tip and any other point gets the sort tip.
       */
      public String getToolTipText(MouseEvent e)
      {
        Rectangle checkBoxRect = _checkBox.getBounds();
        if (checkBoxRect.contains(e.getX(),e.getY()))
        {
          return _checkBox.getToolTipText();
        }

        return SORT_MARKED_TIP;
      }
    }

    public MarkSurfacesTableColumnHeaderRenderer()
    {
      _checkBoxPanel = new CheckBoxPanel();
      BoxLayout layout = new BoxLayout(_checkBoxPanel, BoxLayout.X_AXIS);
      _checkBoxPanel.setLayout(layout);

      Border border = BorderFactory.createEtchedBorder();
      Insets inset = border.getBorderInsets(this);
      inset.set(0,0,0,0);

      setBorder(border);

      _checkBoxPanel.setBorder(border);

      _checkBox = new JCheckBox();
      _checkBox.setMargin(new Insets(0,0,0,0));
      CheckBoxListener listener = new CheckBoxListener();
      _checkBox.addItemListener((ItemListener)listener);
      // Ascending uses the top arrow image and descending the bottom one, both loaded from the
      // coremodule icon resources.
      Image image = Utilities.loadImage("star/coremodule/icons/arrowtop.gif");
      _sortAscendingIcon = new ImageIcon(image);
      image = Utilities.loadImage("star/coremodule/icons/arrowbottom.gif");
      _sortDescendingIcon = new ImageIcon(image);
      _checkBoxLabel = new JLabel();
      _checkBoxLabel.setHorizontalAlignment(SwingConstants.RIGHT);

      _checkBoxPanel.add(_checkBox);
      _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      // removeAll drops the first add; glue on both sides then centres the check box and pushes
      // the arrow label to the right edge.
      _checkBoxPanel.removeAll();
      _checkBoxPanel.add(Box.createHorizontalGlue());
      _checkBoxPanel.add(_checkBox);
      _checkBoxPanel.add(Box.createHorizontalGlue());
      _checkBoxPanel.add(_checkBoxLabel);

      // Text sits left of the icon, so on columns 1 and 2 the arrow appears after the header text.
      setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /**
     * Gives an arrow only for the recorded sort column, e.g. column 2 with _ascending false gets
     * the descending arrow; every other column gets no icon.
     */
    private ImageIcon chooseIcon(int column)
    {
      if (column == _curSortColumn)
      {
        if (_ascending)
        {
          return _sortAscendingIcon;
        }

        return _sortDescendingIcon;
      }

      return null;
    }

    /**
     * Column 0 takes its tips from CheckBoxPanel; any column other than 1 or 2 gets an empty tip.
     */
    private String chooseSortColumnTip(int column)
    {
      if (column == 2)
      {
        return SORT_AREAS_TIP;
      }
      else if (column==1)
      {
        return SORT_FACE_COUNT_TIP;

      }
      return "";
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Converting to the model index keeps the check box on the mark column even after the user
      // drags columns to new positions.
      column = table.convertColumnIndexToModel(column);
      if (column == 0)
      {
        return getCheckBoxColumnComponent();
      }

      ImageIcon icon = chooseIcon(column);
      setIcon(icon);
      // Header values are the column names, so the cast expects a String.
      setText((String)value);
      // Calls JLabel's setEnabled directly, because this class's override would also change the
      // check box and the column flag.
      super.setEnabled(_columnEnabled);
      setToolTipText(chooseSortColumnTip(column));
      return this;
    }

    /**
     * The same panel and check box serve every paint, so the state set here is what the next paint
     * and tool tip see.
     */
    private JPanel getCheckBoxColumnComponent()
    {
      ImageIcon icon = chooseIcon(0);

      _checkBox.setEnabled(_columnEnabled);
      _checkBoxPanel.setEnabled(_columnEnabled);
      _checkBoxLabel.setEnabled(_columnEnabled);

      _checkBoxLabel.setIcon(icon);

      // The tip says what the next click will do: a checked box will unmark all, an unchecked one
      // will mark all.
      boolean isChecked = _checkBox.isSelected();
      if (isChecked)
      {
        //Unselect all
        _checkBox.setToolTipText(MARK_NONE_TIP);
      }
      else
      {
        //Select all
        _checkBox.setToolTipText(MARK_ALL_TIP);
      }

      return _checkBoxPanel;
    }

    public void setCheck(boolean set)
    {
      // A real change of state fires CheckBoxListener; the header is repainted because renderer
      // components are only drawn during the header's paint.
      _checkBox.setSelected(set);
      _removalList.getTableHeader().repaint();
    }

    public void setEnabled(boolean enable)
    {
      // Stored for getTableCellRendererComponent and handleClickEvent, which read it on each paint
      // and click.
      _columnEnabled = enable;
      _checkBox.setEnabled(enable);
      super.setEnabled(enable);
    }

    private int getPreferredMarkSurfacesColumnWidth()
    {
      return _checkBox.getPreferredSize().width*2;
    }

    public int getSortColumn()
    {
      return _curSortColumn;
    }

    public boolean getIsSortAscending()
    {
      return _ascending;
    }

    /**
     * Only records state; the caller sorts the data and repaints.
     */
    public void setSortColumn(int col,boolean ascending)
    {
      _curSortColumn = col;
      _ascending = ascending;
    }

    /**
     * Set by mousePressed and consumed by the next handleClickEvent, so a click counts only after
     * a press on this header.
     */
    boolean mousePressed = false;
        
    private void handleHeaderColumnClick(int col, MouseEvent e)
    {
      // col is a view index; the model index decides the action, so a moved column keeps its
      // behaviour, and model columns beyond 2 are ignored.
      JTableHeader header = (JTableHeader)e.getSource();
      Rectangle rect = header.getHeaderRect(col);
      int modelCol = header.getColumnModel().getColumn(col).getModelIndex();
      switch(modelCol)
      {
      case 0:
        handleCheckBoxClick(e,rect);
        break;  
      case 2:
      case 1:
        handleSortClick(modelCol,e);
        break;
      }
    }
    
    /**
     * The new direction is the opposite of the current one, whichever column was sorted before;
     * e.g. after the default descending face-count sort, a click on the area header sorts areas
     * ascending.
     */
    private void handleSortClick(int col, MouseEvent e)
    {
      JTableHeader header = (JTableHeader)e.getSource();
      switch(col)
      {
      case 0:
        sortByMarked(!_ascending);
        break;
      case 1:
        sortByFaceCount(!_ascending);
        break;
      case 2:
        sortByArea(!_ascending);
        break;
      }

      header.repaint();
    }

    /**
     * The renderer panel is not part of the header, so it is laid out at the header rectangle just
     * to learn where the check box sits. The check box bounds are relative to the panel, so they
     * are shifted by the header rectangle origin to match header mouse coordinates.
     */
    private Rectangle getCheckBoxRect(Rectangle headerRect)
    {
      JPanel checkBoxPanel = getCheckBoxColumnComponent();
      checkBoxPanel.setBounds(headerRect);
      checkBoxPanel.doLayout();
      Rectangle rect = _checkBox.getBounds();
      rect.translate(headerRect.x, headerRect.y);
      return rect;
    }

    private void handleCheckBoxClick(MouseEvent e, Rectangle headerRect)
    {
      // A click inside the check box toggles it, and CheckBoxListener then marks or unmarks all; a
      // click elsewhere in column 0 sorts by the mark column.
      Rectangle checkBoxRect = getCheckBoxRect(headerRect);
      if (checkBoxRect.contains(e.getX(),e.getY()))
      {
        // doClick flips the state and fires the item listener the same way a real click on the box
        // would.
        _checkBox.doClick();
        JTableHeader header = (JTableHeader)e.getSource();
        header.repaint(headerRect);
      }
      else
        handleSortClick(0,e);
    }

    /**
     *  Toggles the check box directly, bypassing the header rectangle checks.
     */
    public void clickCheckBox()
    {
      _checkBox.doClick();
    }
    
    /**
     * Only the first three view columns are hit tested; a click outside them, or on a disabled
     * header, does nothing beyond clearing the press flag.
     */
    protected void handleClickEvent(MouseEvent e)
    {
      if (mousePressed)
      {
        mousePressed = false;
        if (!_columnEnabled)
        {
          return;
        }

        JTableHeader header = (JTableHeader)e.getSource();
        // -1 means no header rectangle contained the point.
        int clickCol = -1;
        for (int col = 0; col < 3; col++)
        {
          Rectangle headerRect = header.getHeaderRect(col);
          if (headerRect.contains(e.getX(),e.getY()))
          {
            clickCol = col;
            break;
          }
        }
        
        if (clickCol != -1)
        {
          handleHeaderColumnClick(clickCol,e);
        }
      }
    }
    
    /**
     * The whole header is repainted after every click so the check box and arrows redraw.
     */
    public void mouseClicked(MouseEvent e)
    {
      handleClickEvent(e);
      JTableHeader header = (JTableHeader)e.getSource();
      header.repaint();
    }

    public void mousePressed(MouseEvent e)
    {
      mousePressed = true;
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

    /**
     * Reacts to every change of the check box, whether it comes from a click, from doClick or from
     * setCheck. An ItemEvent carries no key modifiers, so 0 is passed on.
     */
    class CheckBoxListener implements ItemListener
    {
      public void itemStateChanged(ItemEvent e)
      {
        int modifiers = 0;
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          markAllSurfaces(modifiers);
        }
        else
        {
          unmarkAllSurfaces(modifiers);
        }
      }
    }
  }

  /**
   * Right-aligns and formats Double cells; other values keep the default rendering.
   */
  private class AreaColumnRenderer extends DefaultTableCellRenderer
  {
    public AreaColumnRenderer()
    {
      setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (value instanceof Double)
      {
        value = _areaFormatter.format((Number)value);
      }

      return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
    }
  }

  //JTable model listener
  class IsoSurfTableDataChangeListener implements TableModelListener
  {
    /**
     * Every model event ends in updateMarkedInfo; only a single-row update of column 0, which is a
     * check box edit, is also passed to the controller as a mark or unmark of that row position.
     */
    public void tableChanged(TableModelEvent e) 
    {
      int firstRow = e.getFirstRow();
      int column = e.getColumn();
      int type = e.getType();
      int lastRow = e.getLastRow();
      if ((type == TableModelEvent.UPDATE) && (column == 0))
      {
        // firstRow -1 is the header-row marker; events spanning several rows are not passed on row
        // by row.
        if ((firstRow != -1) && (lastRow == firstRow))
        {
          // The model already holds the new check state; e.g. ticking row 4 reads true and marks
          // the surface at position 4.
          Boolean check = (Boolean)(_isoSurfTableModel.getValueAt(firstRow,0));
          IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
          if (check)
          {
            isoCont.getTotalIsoSurfInfo().markSurfaceAtPos(firstRow);
          }
          else
          {
            isoCont.getTotalIsoSurfInfo().unmarkSurfaceAtPos(firstRow);
          }
        }
      }
      updateMarkedInfo();
    }
  }

  //JTable selection listener
  class IsoSurfTableSelectionHandler implements ListSelectionListener
  {
    
    /**
     * Acts only when the parent's selectHighlighted() is true and the controller is up to date;
     * otherwise highlights stay local to the table.
     */
    public void valueChanged(ListSelectionEvent e)
    {
      ListSelectionModel lsm = (ListSelectionModel)e.getSource();
      if (_parentPanel.selectHighlighted())
      {
        IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
        if (isoCont.isUpToDate())
        {
          e.getFirstIndex();
          e.getLastIndex();
          e.getValueIsAdjusting();
          IntVector selList = new IntVector();
          if (!lsm.isSelectionEmpty())
          {
            // Walks from the lowest to the highest selected index and keeps only the selected
            // ones, e.g. rows 1 and 4 selected gives [1, 4].
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            for (int i = minIndex; i <= maxIndex; i++)
            {
              if (lsm.isSelectedIndex(i))
              {
                // The view row index is used as given and is mapped to a surface id in
                // doListSelection.
                int modelRow = i;
                selList.add(Integer.valueOf(modelRow));
              }
            }
          }
          doListSelection(selList);
        }
      }
    }

    /**
     * An empty selection, such as after clearSelection, sends nothing to the parent.
     */
    private void doListSelection(IntVector selList)
    {
      IsolatedSurfaceTableData model =
        (IsolatedSurfaceTableData) _removalList.getModel();
      IntVector surfIds = new IntVector();
      for (int i=0; i < selList.size(); i++)
      {
        Integer id = model.rowIndexToSurfId(selList.getComponent(i));
        surfIds.add(id);
      }
      
      if (surfIds.size() > 0)
      {
        _parentPanel.selectIsolatedSurfacesFromTableSelection(surfIds, false);
      }
    }
    
  }

  /**
   * Summary table that refuses all cell edits; its values change only through setValueAt calls
   * from this class.
   */
  private class IsoInfoTable extends JTable
  {
    public IsoInfoTable(Object[][] data, Object[] columns) {
      super(data,columns);
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }
  }

  /**
   * Two fixed rows, totals and marked, over columns for a label, the surface count, the face count
   * and the area. Area values are stored already converted to preferred units.
   */
  private class IsolatedSurfaceInfoTable extends JPanel
  {
    final int kTotalInfoRow = 0;
    final int kMarkedInfoRow = 1;
    JTable _info;
    JScrollPane _scrollpane = null;
    MarkedSurfacesInfoRowRenderer _rend = null;
    boolean _enabled = true;

    IsolatedSurfaceInfoTable(int tableWidth)
    {
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
      getPreferredAreaUnits();
      // The area header carries the model's unit label as it stands when the table is built.
      String areastr = new String(ISO_SURF_AREA +
                                          _isoSurfTableModel.getAreaUnitLabel());

      String[] columnNames = {""  , SURFACE_COUNT, ISO_SURF_COUNT, areastr};

      // Zeros until updateTable and updateMarkedInfo fill in real values.
      Object[][] data = { {TOTAL_ISO_INFO    ,new Integer(0),new Integer(0), new Double(0.0)},
                          {MARKED_ISO_INFO   ,new Integer(0),new Integer(0), new Double(0.0)} };

      _info = new IsoInfoTable(data, columnNames);
      _scrollpane = new JScrollPane(_info);

      _info.setRowSelectionAllowed(false);
      _info.setColumnSelectionAllowed(false);
      _info.setCellSelectionEnabled(false);
      _info.setFocusable(false);
      _info.setOpaque(false);

      _rend = new MarkedSurfacesInfoRowRenderer();
      _info.addMouseListener(_rend);
      _info.addMouseMotionListener(_rend);

      // One shared renderer serves all four columns, so every cell of the marked row draws as the
      // button.
      for (int i=0; i < columnNames.length; i++)
      {
        TableColumn col = _info.getTableHeader().getColumnModel().getColumn(i);
        col.setCellRenderer(_rend);
      }
      int rowHeight = _info.getRowHeight();

      // The height fits exactly the two rows; the width comes from the caller.
      Dimension dims = new Dimension(tableWidth,2*rowHeight);
      _info.setPreferredScrollableViewportSize(dims);
      add(_scrollpane);
    }

    public void setEnabled(boolean enabled)
    {
      // Kept so the renderer can draw cells and the button enabled or disabled on each paint.
      _enabled = enabled;
      JTableHeader header = _info.getTableHeader();
      header.setEnabled(enabled);
      _info.setEnabled(enabled);
      _scrollpane.setEnabled(enabled);
    }

    void setMarkedInfoToTotalInfo()
    {
      // Copies cells that are already in preferred units, so no second conversion takes place.
      _info.setValueAt(_info.getValueAt(kTotalInfoRow, 1),kMarkedInfoRow,1);
      _info.setValueAt(_info.getValueAt(kTotalInfoRow, 2),kMarkedInfoRow,2);
      _info.setValueAt(_info.getValueAt(kTotalInfoRow, 3),kMarkedInfoRow,3);
    }

    void setMarkedInfo(int numSurfs, int numFaces, double area)
    {
      _info.setValueAt(new Integer(numSurfs),kMarkedInfoRow,1);
      _info.setValueAt(new Integer(numFaces),kMarkedInfoRow,2);
      // The area is converted through the model before it is stored, so the cell matches the unit
      // label in the header.
      _info.setValueAt(new Double(convertAreaToPreferredUnits(area)),kMarkedInfoRow,3);
    }

    void setTotalInfo(int numSurfs, int numFaces,double area)
    {
      getPreferredAreaUnits();
      _info.setValueAt(new Integer(numSurfs),kTotalInfoRow,1);
      _info.setValueAt(new Integer(numFaces),kTotalInfoRow,2);
      _info.setValueAt(new Double(convertAreaToPreferredUnits(area)),kTotalInfoRow,3);
    }

    /**
     * Cells of the marked row are drawn as a flat red button, and the mouse listeners on the table
     * turn a press and click inside that row into selectMarkedSurfaces. The totals row uses the
     * plain label.
     */
    private class MarkedSurfacesInfoRowRenderer extends DefaultTableCellRenderer implements MouseListener, MouseMotionListener
    {
      JButton _button = null;
      Border _rollOverBorder = null;
      Border _pressedBorder = null;

      MarkedSurfacesInfoRowRenderer()
      {
        setOpaque(false);
        _button = new JButton();
        _button.setMargin(new Insets(0,0,0,0));
        _button.setContentAreaFilled(false);
        _button.setOpaque(true);
        _button.setRolloverEnabled(true);
        _pressedBorder = BorderFactory.createEtchedBorder();
        // Saves the default border before border painting is turned off, so a release can restore
        // it and hovering can show it.
        _rollOverBorder = _button.getBorder();
        _button.setBorderPainted(false);
        _button.setFocusable(false);
        StarColor.setColorsForComponent(_button, Color.RED);
        _button.setHorizontalAlignment(SwingConstants.RIGHT);
        _button.setToolTipText(SELECT_MARKED_TIP);
        
        setHorizontalAlignment(SwingConstants.RIGHT);
      }
      
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus, int row, int column)
      {
        setEnabled(_enabled);
        if (value instanceof Double)
        {
          value = _areaFormatter.format((Number)value);
        }

        // Row 0 keeps the normal label rendering; only kMarkedInfoRow gets the button.
        if (row != kMarkedInfoRow)
        {
          return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        }

        _button.setEnabled(_enabled);
        _button.setText(value.toString());
        return _button;
      }
    
      boolean mousePressed = false;
      boolean _mouseEntered = false;
      Rectangle _rowRect = null;

      protected void handleClickEvent(MouseEvent e)
      {
        // Selects the marked surfaces only if the press began in the marked row and the click
        // lands there as well.
        if (mousePressed)
        {
          mousePressed = false;
          if (inMarkedInfoRow(e))
          {
            fakeAClick();
          }
        }
      }

      private void fakeAClick()
      {
        selectMarkedSurfaces();
      }
      
      private boolean inMarkedInfoRow(MouseEvent e)
      {
        JTable table = (JTable)e.getSource();
        return (table.rowAtPoint(e.getPoint()) == kMarkedInfoRow);
      }
      
      public void mouseClicked(MouseEvent e)
      {
        handleClickEvent(e);
      }

      public void mousePressed(MouseEvent e)
      {
        if (inMarkedInfoRow(e))
        {
          mousePressed = true;
          // The etched border shows the row as pressed until the mouse is released.
          _button.setBorder(_pressedBorder);
          repaintInfoRow();
        }
      }
      
      public void mouseReleased(MouseEvent e)
      {
        // Restores the rollover border; a release outside the row clears the flag, which cancels
        // the pending click.
        if (mousePressed)
        {
          _button.setBorder(_rollOverBorder);
          repaintInfoRow();  
          if (!inMarkedInfoRow(e))
            mousePressed = false;
        }
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      void createRowRect()
      {
        // The width is the sum of the four cells in the marked row, and the height is that of the
        // first cell.
        Rectangle rect0 = _info.getCellRect(kMarkedInfoRow,0,true);
        int height = rect0.height;
        int width = rect0.width;
        for (int i=1; i < 4; i++)
        {
          Rectangle rect = _info.getCellRect(kMarkedInfoRow,i,true);
          width += rect.width;
        }
        _rowRect = new Rectangle(rect0.x,rect0.y,width,rect0.height);
      }
      
      void repaintInfoRow()
      {
        // The row rectangle is built on first use; the whole table is then repainted.
        if (_rowRect == null)
          createRowRect();
        _info.repaint();
      }

      void updateMouseEntered(boolean entered)
      {
        // Only a change between inside and outside the row repaints, so mouse moves within the row
        // do no work.
        if (entered != _mouseEntered)
        {
          _button.setBorderPainted(entered);
          repaintInfoRow();
          _mouseEntered = entered;
        }
      }

      public void mouseExited(MouseEvent e)
      {
        updateMouseEntered(false);
      }

      public void mouseMoved(MouseEvent e)
      {
        if (inMarkedInfoRow(e))
        {
          updateMouseEntered(true);
        }
        else
          updateMouseEntered(false);
        
      }

      public void mouseDragged(MouseEvent e)
      {
      }
      
    }
  }

  private Simulation getSimulation()
  {
    return _parentPanel.getWidget().getSimulation();
  }

  /**
   * The model does the conversion; the argument is the area as the surface info computes it,
   * before preferred units are applied.
   */
  private double convertAreaToPreferredUnits(double areaInSI)
  {
    return _isoSurfTableModel.convertAreaToPreferredUnits(areaInSI);
  }

  public void deleteMarkedSurfaces()
  {
    // Does nothing unless the controller is up to date.
    if (_parentPanel.getWidget().getIsoSurfDiagnosticsController().isUpToDate())
    {
      // Clearing the selection fires the selection handler with an empty selection, which sends
      // nothing to the parent; afterwards focus goes back to the table.
      _removalList.clearSelection();
      IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
      isoCont.deleteMarkedSurfaces();
      _removalList.requestFocusInWindow();
    }
  }
  
  public void markAllSurfaces(int modifiers)
  {
    // Marks every surface through the same surface info whose table data backs the JTable.
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().markAllSurfaces();
  }

  public void unmarkAllSurfaces(int modifiers)
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().unmarkAllSurfaces();
  }
  
  /**
   * Flips the mark on every row, so 5 rows with 2 marked end with 3 marked; the All button runs
   * this.
   */
  public void invertMarkedSurfaces(int modifiers)
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().invertMarkedSurfaces();
  }
  
  /**
   * Finds the surfaces that contain any selected face, converts their ids to row indices through
   * the model, then replaces the table selection with those rows.
   */
  public void highlightSelectedSurfaces()
  {
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    IntVector selectedSurfs = isoCont.findSurfacesContainingSelectedFaces();
    // Sized to the surface count and filled in place by getRowsFromSurfIds.
    int[] rowIds = new int[selectedSurfs.size()];
    _isoSurfTableModel.getRowsFromSurfIds(selectedSurfs, rowIds);
    selectRows(rowIds,false);
  }
  
  /**
   * Each row is added as its own one-row interval, so the selection listeners may run once per
   * added row; with append false the old selection is dropped first.
   */
  public void selectRows(int[] rowIds, boolean append)
  {
    ListSelectionModel lsm = _removalList.getSelectionModel();
    if (!append)
      lsm.clearSelection();
    for (int i=0; i < rowIds.length; i++)
    {
      int id = rowIds[i];
      lsm.addSelectionInterval(id,id);
    }
  }

  public void toggleSelectedSurfaces(int modifiers)
  {
    // Uses the highlighted view rows as given; with nothing highlighted an empty vector is passed.
    int[] selectedRows = _removalList.getSelectedRows();
    IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
    isoCont.getTotalIsoSurfInfo().toggleMarkOnRows(new IntVector(selectedRows));
  }

  /**
   * Zeros the marked row of the summary without touching the model's check boxes.
   */
  public void clearMarkedInfo()
  {
    _infoTable.setMarkedInfo(0,0,0.0);
  }
  
  /**
   * Scans every row and sums the checked ones; e.g. checked rows with 10 and 4 faces and areas 1.5
   * and 0.5 give 2 surfaces, 14 faces and an area of 2.0 before unit conversion. It runs after
   * every model change.
   */
  public void updateMarkedInfo()
  {
    int markedFaceCount = 0;
    int numMarked = 0;
    double markedArea = 0.0;
    IntVector surfIds = new IntVector();
    
    for (int i=0; i < _isoSurfTableModel.getNumRows(); i++)
    {
      boolean curValue = _isoSurfTableModel.getRowsCheckBox(i);
      if (curValue)
      {
        markedFaceCount += _isoSurfTableModel.getRowsFaceCount(i);
        markedArea += _isoSurfTableModel.getRowsSurfaceArea(i);
        numMarked++;
        surfIds.add(_isoSurfTableModel.rowIndexToSurfId(i));
      }
    }

    _infoTable.setMarkedInfo(numMarked,markedFaceCount,markedArea);

    // The delete button is enabled exactly when at least one row is checked.
    boolean enableButton = (numMarked > 0);
    _deleteButton.setButtonEnabled(enableButton);

    // Deletion colouring is sent only while the parent's isolated surface mode is active, and
    // carries the ids of all checked rows, which may be none.
    if (_parentPanel.getIsolatedSurfaceModeActive())
    {
      IsolatedSurfaceDiagnosticsController isoCont = _parentPanel.getWidget().getIsoSurfDiagnosticsController();
      isoCont.colorSurfacesForDeletion(surfIds);
    }
  }
  
  public void getMarkedSurfaceIds(IntVector surfIds)
  {
    // The caller's vector is cleared first and then filled with the ids of the checked rows in row
    // order.
    surfIds.clear();

    for (int i=0; i < _isoSurfTableModel.getNumRows(); i++)
    {
      boolean curValue = _isoSurfTableModel.getRowsCheckBox(i);
      if (curValue)
      {
        surfIds.add(_isoSurfTableModel.rowIndexToSurfId(i));
      }
    }
  }
  
  public void selectMarkedSurfaces()
  {
    IntVector surfIds = new IntVector();
    getMarkedSurfaceIds(surfIds);
    // Unlike the table selection handler, this passes the ids on even when none are marked.
    _parentPanel.selectIsolatedSurfacesFromTableSelection(surfIds, false);
  }

  public void setMarkedInfoToTotalInfo()
  {
    _infoTable.setMarkedInfoToTotalInfo();
  }

  public int getNumRows()
  {
    return _isoSurfTableModel.getNumRows();
  }

  public void clearTableSelection()
  {
    _removalList.clearSelection();
  }
  
  /**
   * The button runs the deletion through DeleteMarkedSurfacesOperation, built on the parent's
   * simulation panel, rather than calling deleteMarkedSurfaces directly; Alt-N presses it.
   */
  private class DeleteSurfacesButton extends JButton
  {
    private SurfaceMeshWidgetPanel _panel = null;
    private boolean _itsEnabled = false;
   
    public DeleteSurfacesButton(SurfaceMeshWidgetPanel panel)
    {
      super();
      _panel = panel;
      setMnemonic(KeyEvent.VK_N);
      addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) 
      {
        new DeleteMarkedSurfacesOperation(_panel.getSimulationProcessObject(),_panel).execute();
      } });

    }

    public void setButtonEnabled(boolean enabled)
    {
      // setEnabled is called whatever the outcome of the comparison; _itsEnabled only mirrors the
      // last value.
      if (enabled != _itsEnabled)
      {
        _itsEnabled = enabled;
      }

      setEnabled(enabled);
    }

  }

  /**
   * Row of two buttons: Highlighted toggles the marks on highlighted rows, and All inverts the
   * marks on every row.
   */
  private class MarkSurfacesPanel extends JPanel
  {
    MarkSurfacesButton _markSelected = null;
    MarkSurfacesButton _invertMarked = null;

    MarkSurfacesPanel()
    {
      setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
      JLabel label = new JLabel(TOGGLE_SURFACES + kColon);
      _markSelected = new MarkSurfacesButton(TOGGLE_SELECTED_SURFACES);
      _markSelected.setMnemonic(KeyEvent.VK_SPACE);
      _invertMarked = new MarkSurfacesButton(TOGGLE_ALL_SURFACES);
      _invertMarked.setMnemonic(KeyEvent.VK_X);
      add(label);
      // Listeners can be attached before the buttons are added, because they only need the button
      // objects.
      addActionListenersToButtons();
      add(NeoGui.minimumHorizontalStrut());
      add(_markSelected);
      add(NeoGui.minimumHorizontalStrut());
      add(_invertMarked);
      addToolTips();
    }
    
    public void setEnabled(boolean enable)
    {
      NeoGui.setEnabled(this,enable);
    }
    
    private void addToolTips()
    {
      _markSelected.setToolTipText(TOGGLE_SELECTED_TIP);
      _invertMarked.setToolTipText(TOGGLE_ALL_TIP);
    }

    private void addActionListenersToButtons()
    {
      _invertMarked.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          invertMarkedSurfaces(e.getModifiers());
        }});

      _markSelected.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          toggleSelectedSurfaces(e.getModifiers());
        }});
    }
  }
  
  /**
   * Compact button that does not take focus, so clicking it leaves keyboard focus where it was.
   */
  private class MarkSurfacesButton extends JButton
  {
    public MarkSurfacesButton(String text)
    {
      super(text);
      setMargin(new Insets(0,0,0,0));
      setFocusable(false);
    }

    public void setValue(int value)
    {
      setText(String.valueOf(value));
    }
  }

  /**
   * Operation to delete marked surfaces.
   */
  @StarOperation(title = "Delete Marked Surfaces")
  private class DeleteMarkedSurfacesOperation extends ManualRepairLockOperation
  {
    /**
     * sim and panel are passed to ManualRepairLockOperation; performAction holds the deletion
     * itself.
     */
    public DeleteMarkedSurfacesOperation(SimulationProcessObject sim, SurfaceMeshWidgetPanel panel)
    {
      super(sim, panel);
    }

    protected void performAction()
    {
       // Calls the outer deleteMarkedSurfaces, which still checks that the controller is up to
       // date.
       deleteMarkedSurfaces();
    }
  }

}
