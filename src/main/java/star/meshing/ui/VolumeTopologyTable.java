/*
 * Shows one row per topology-model volume in a Swing table with four columns: volume ID, face
 * count, volume size and surface area. Selection changes are passed to the parent panel. The ID in
 * column 0 of the anchor row refreshes the face table, and the faces of that volume are selected
 * or, on a Ctrl-click that removes the row, unselected. Clicking a column header sorts the
 * controller's data, marks the sort column in the header and then reselects the previously
 * selected ID. Two flags, _sortAdjusting and the base class's adjusting flag, stop the listener
 * from reacting while the data is cleared or rebuilt.
 */
package star.meshing.ui;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetVolumeTopologyController;
import star.meshing.VolumeTopologyTableData;
import star.vis.EdtUtils;

public class
VolumeTopologyTable extends TopologyTableBase

{
  /**
   * Name of field for Volume topology model entity tip.
   */
  @StarField ("Topology model volume ID")
  public static final String VOLUME_ID_TIP = Localizer.getField ("VOLUME_ID_TIP");

  /**
   * Name of field for face count tip.
   */
  @StarField ("Topological model face count for the volume")
  public static final String VOLUME_FACE_COUNT_TIP = Localizer.getField ("VOLUME_FACE_COUNT_TIP");

  /**
   * Name of field for volume size in preferred units tip.
   */
  @StarField ("The volume size in preferred units")
  public static final String VOLUME_SIZE_TIP = Localizer.getField ("VOLUME_SIZE_TIP");

  /**
   * Name of field for surface area size in preferred units tip.
   */
  @StarField ("The surface area size of the volume in preferred units")
  public static final String SURFACE_AREA_SIZE_TIP = Localizer.getField ("SURFACE_AREA_SIZE_TIP");

  /**
   * Indexed directly by column number, so the order must match columns 0 to 3;
   * getColumnHeaderToolTip throws ArrayIndexOutOfBoundsException for any other column.
   */
  protected final String _columnHeaderToolTips[] = {VOLUME_ID_TIP,
                                                    VOLUME_FACE_COUNT_TIP,
                                                    VOLUME_SIZE_TIP,
                                                    SURFACE_AREA_SIZE_TIP};

  /**
   * Returned by getTableRowCount as a constant, whatever the number of rows in the data.
   */
  private static final int VOLUME_ROW_COUNT = 12;

  /**
   * Cached once in the constructor; the selection handler uses its row count to bound the anchor
   * row.
   */
  private VolumeTopologyTableData _volumeData = null;
  private VolumeTableSelectionHandler _volumeTableSelectionHandler = null;
  private VolumeTableHeaderRenderer _volumeTableHeaderRenderer = null;
  /**
   * True only inside updateTableForReset; while set, the selection handler neither refreshes the
   * face table nor lets a selection event reach the face table.
   */
  private boolean _sortAdjusting = false;

  public VolumeTopologyTable(VolumeTopologyDiagnosticsPanel parent)
  {
    // The base constructor must build the table first, because every later step reads
    // getTopologyTable(), and createColumnHeader expects four columns to exist.
    super(parent);

    // get the volume table data
    _volumeData = getTopologyTableData();

    _volumeTableSelectionHandler = new VolumeTableSelectionHandler();
    getTopologyTable().getSelectionModel().addListSelectionListener(_volumeTableSelectionHandler);

    IntegerValueColumnRenderer intRend = new IntegerValueColumnRenderer("V", 4);
    getTopologyTable().getColumnModel().getColumn(0).setCellRenderer(intRend);

    // Column 0 has its own ID renderer, and columns 1 to 3 get the shared integer and double
    // renderers.
    setIntegerRendererForColumn(1);
    setDoubleRendererForColumn(2);
    setDoubleRendererForColumn(3);

    createColumnHeader();
  }

  @Override
  public boolean
  showIdColor()
  {
    return _parentPanel.showVolumeColor();
  }

  @Override
  public int getTableRowCount()
  {
    return VOLUME_ROW_COUNT;
  }

  @Override
  public VolumeTopologyTableData getTopologyTableData()
  {
    // Fetched fresh from the controller on each call, so restoreIdSelection sees the data after a
    // sort.
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    return cont.getTotalVolumeTopologyInfo().getVolumeTopologyTableData();
  }

  @Override
  public void updateTableForReset()
  {
    // Both flags are raised before clearSelection, so the selection event it fires changes neither
    // the face table nor the selected topology; they are lowered after the data rebuild.
    _sortAdjusting = true;
    this.setAdjusting(true);

    getTopologyTable().clearSelection();
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().updateVolumeTopologyTableData();

    _sortAdjusting = false;
    this.setAdjusting(false);
  }

  @Override
  public String getColumnHeaderToolTip(int column)
  {
    return _columnHeaderToolTips[column];
  }

  public boolean
  isSortAdjusting()
  {
    return _sortAdjusting;
  }

  /**
   * Returns the selected row of the volume table or -1 if there are none.
   */
  public int
  getVolumeTopologyTableSelectedRow()
  {
    // Gives -1 both when the table is absent and when nothing is selected.
    if (getTopologyTable() != null && !(getTopologyTable().getSelectionModel().isSelectionEmpty())) {
      return getTopologyTable().getSelectedRow();
    }
    return -1;
  }

  /**
   * Sets the selected row of the volume table.
   */
  @Override
  public
   void setTopologyTableSelectedRow(int row, boolean scrollToSelection, boolean adjust)
  {
    super.setTopologyTableSelectedRow(row, scrollToSelection, adjust);
    // The browse buttons are refreshed only when adjust is true, as in restoreIdSelection.
    if (adjust) {
      _parentPanel.updateBrowseButtonStates();
    }
  }

  /**
   * Keeps the row position, not the volume ID, across the rebuild. If row 5 was selected and the
   * rebuilt data has 3 rows, nothing is reselected. Because only the base adjusting flag is set,
   * the reselection still refreshes the face table but does not change the topology selection.
   */
  void
  updatePanelForVolumeTopologyChange()
  {
    this.setAdjusting(true);

    // get the currently selected row
    int row = getTopologyTable().getSelectedRow();

    // turn off autoselection
    getTopologyTable().clearSelection();

    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().updateVolumeTopologyTableData();

    // reset selections if necessary
    int count = this.getRowCount();
    if (row >= 0 && row < count) {
      getTopologyTable().setRowSelectionInterval(row, row);
    }

    this.setAdjusting(false);
  }

  private void
  createColumnHeader()
  {
    // The same renderer instance is the header's mouse listener and the header renderer of every
    // column, so it holds one sort state for all four columns.
    _volumeTableHeaderRenderer = new VolumeTableHeaderRenderer();
    getTopologyTable().getTableHeader().addMouseListener(_volumeTableHeaderRenderer);

    for (int i = 0; i < 4; i++) {
      TableColumn col = getTopologyTable().getTableHeader().getColumnModel().getColumn(i);
      col.setHeaderRenderer(_volumeTableHeaderRenderer);
    }
    TableColumn col = getTopologyTable().getTableHeader().getColumnModel().getColumn(0);
    // Only columns 0 and 1 get explicit header sizing; columns 2 and 3 keep their defaults.
    setColumnHeaderProperties(col, 45, 35, 55, true);

    col = getTopologyTable().getTableHeader().getColumnModel().getColumn(1);
    setColumnHeaderProperties(col, 70, 50, 85, true);

  }

  /**
   * Sort by Volume Model Id selection
   * @param ascending sort is in ascending order
   */
  public void
  sortByVolumeId(boolean ascending)
  {
    // Each sort method follows the same three steps: sort the controller's data, record the column
    // and direction on the header renderer, then repaint the table.
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().sortByVolumeId(ascending);
    _volumeTableHeaderRenderer.setSortColumn(0, ascending);
    repaint();
  }

  /**
   * Sort by Face count
   * @param ascending sort is in ascending order
   */
  public void
  sortByFaceCount(boolean ascending)
  {
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().sortByFaceCount(ascending);
    _volumeTableHeaderRenderer.setSortColumn(1, ascending);
    repaint();
  }

  /**
   * Sort by volume SI value
   * @param ascending sort is in ascending order
   */
  public void
  sortByVolume(boolean ascending)
  {
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().sortByVolume(ascending);
    _volumeTableHeaderRenderer.setSortColumn(2, ascending);
    repaint();
  }

  /**
   * Sort by surface area SI value
   * @param ascending sort is in ascending order
   */
  public void
  sortBySurfaceArea(boolean ascending)
  {
    SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();
    cont.getTotalVolumeTopologyInfo().sortBySurfaceArea(ascending);
    _volumeTableHeaderRenderer.setSortColumn(3, ascending);
    repaint();
  }

  /**
   * Turns table selection events into face table refreshes and face selection or unselection on
   * the parent panel.
   */
  class
  VolumeTableSelectionHandler implements ListSelectionListener
  {
    /**
     * Called whenever the value of the selection changes.
     */
    @Override
    public void
    valueChanged(ListSelectionEvent e)
    {
      // Ctrl-append applies only when the event being dispatched is a mouse event with Ctrl held,
      // so keyboard selection changes never append.
      boolean append = false;
      if (EventQueue.getCurrentEvent() instanceof MouseEvent) {
        MouseEvent me = (MouseEvent)EventQueue.getCurrentEvent();
        append = me.isControlDown();
      }

      // Detects a Ctrl-click that removed a row: the event covers one index, a row was selected
      // before, Ctrl was held, and that index is now unselected.
      boolean unselecting = e.getFirstIndex() == e.getLastIndex() && _rowSelected && append
        && !((ListSelectionModel)e.getSource()).isSelectedIndex(e.getFirstIndex());
   
      // update the face table
      ListSelectionModel model = (ListSelectionModel)e.getSource();
      // The anchor index is used rather than getSelectedRow; an anchor of -1 or past the data's
      // last row skips the face table refresh.
      int row = model.getAnchorSelectionIndex();
      if (row >= 0 && row <= _volumeData.getRowCount() - 1) {

        // Column 0 must hold an Integer volume ID, or this cast fails.
        final int index = ((Integer)getTopologyTable().getModel().getValueAt(row, 0)).intValue();

        // The face table refresh is deferred to a later EDT turn. It is skipped during drag
        // adjustments, on unselection, and while a reset is in progress.
        if (!e.getValueIsAdjusting() && !unselecting && !isSortAdjusting()) {
          // update the face topology table
          EdtUtils.invokeLater(new Runnable()
          {
            public void
            run()
            {
              _parentPanel.updateFaceTopologyTable(index);
            }
          });
        }
      }

     // update the selected topology
      if (!e.getValueIsAdjusting() && !isAdjusting()) {
        if (unselecting) {
          _rowSelected = false;
          // The removed row is taken from the event's first index, because the anchor may point
          // elsewhere.
          row = e.getFirstIndex();
          final int vindex = ((Integer)getTopologyTable().getModel().getValueAt(row, 0)).intValue();

          EdtUtils.invokeLater(new Runnable()
          {
            public void
            run()
            {
              _parentPanel.unselectVolumeTopologyFacesBasedOnVolumeIndex(vindex);
            }
          });
          // The buttons are refreshed right away while the unselection is deferred. The early
          // return leaves _rowSelected false, so the next Ctrl-click on a row is not taken as an
          // unselection.
          _parentPanel.updateBrowseButtonStates();
          return;
        }

        _rowSelected = true;
        int index = ((Integer)getTopologyTable().getModel().getValueAt(row, 0)).intValue();
        // append is passed through, so a Ctrl-click adds this volume's faces to the current
        // selection instead of replacing it.
        _parentPanel.selectVolumeTopologyFacesBasedOnVolumeIndex(index, append);
        _parentPanel.updateBrowseButtonStates();
      }
    }
  }

  public class
  VolumeTableHeaderRenderer extends TopologyTableBase.TableHeaderRenderer
  {
    public VolumeTableHeaderRenderer()
    {
      super(0, 4);
    }

    /**
     * Flips the direction held in the base class's _ascending: if it is true, clicking column 2
     * calls sortByVolume(false). A column outside 0 to 3 does no sort, but the header is still
     * repainted and the selection still restored.
     */
    @Override
    protected void
    handleSortClick(int col, MouseEvent e)
    {
      /*
       * 0: Volume Model Id
       * 1: Face count
       * 2: Volume SI value
       * 3: Area SI value
       */
      switch(col) {
        case 0: // Volume Model Id
          sortByVolumeId(!_ascending);
          break;

        case 1: // Face count
          sortByFaceCount(!_ascending);
          break;

        case 2: // Volume SI value
          sortByVolume(!_ascending);
          break;

        case 3: // Area SI value
          sortBySurfaceArea(!_ascending);
          break;

        default:
          break;
      }

      // make sure the header is repainted
      JTableHeader header = (JTableHeader)e.getSource();
      header.repaint();

      // Sorting reorders rows, so the selection is found again by ID instead of kept by position.
      restoreIdSelection();
    }

    private void
    restoreIdSelection()
    {
      // Only a positive ID is restored. Its new row is looked up by matching column 0 and then
      // selected with scrolling and adjust set, which also refreshes the browse buttons.
      if (_curIdSelected > 0) {
        int row = VolumeTopologyTable.this.getTopologyTableData().getRowForId(_curIdSelected, 0);
        VolumeTopologyTable.this.setTopologyTableSelectedRow(row, true, true);
      }
    }
  }

}
