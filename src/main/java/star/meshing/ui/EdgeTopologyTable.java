package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.EdgeTopologyTableData;
import star.meshing.SurfaceMeshWidgetVolumeTopologyController;
import star.vis.EdtUtils;

/**
 * Implements a table of the surface mesh topology edges
 *
 */
public class EdgeTopologyTable extends TopologyTableBase {

    @StarField("Topology model edge ID")
    public static final String EDGE_ID_TIP = Localizer.getField("EDGE_ID_TIP");

    @StarField("Discrete edge count for the topological edge")
    public static final String EDGE_COUNT_TIP = Localizer.getField("EDGE_COUNT_TIP");

    @StarField("The edge length in preferred units")
    public static final String EDGE_LENGTH_TIP = Localizer.getField("EDGE_LENGTH_TIP");

    @StarField("The start and end mesh vertices of the edge (one vertex for a loop)")
    public static final String END_VERTICES_TIP = Localizer.getField("END_VERTICES_TIP");

  /**
   * Indexed by view column 0 to 3. Its length must match the four columns given header renderers
   * below.
   */
  protected final String[] _columnHeaderToolTips = {EDGE_ID_TIP, EDGE_COUNT_TIP, EDGE_LENGTH_TIP, END_VERTICES_TIP};
  /**
   * Fixed row count reported for the edge table.
   */
  private static final int EDGE_ROW_COUNT = 6;
  private EdgeTopologyTableData _edgeData = null;
  private EdgeTableSelectionHandler _edgeTableSelectionHandler = null;
  private EdgeTableHeaderRenderer _edgeTableHeaderRenderer = null;

  /**
   * Constructor
   *
   * @param parent - The parent UI panel.
   */
  public EdgeTopologyTable(VolumeTopologyDiagnosticsPanel parent) {
    super(parent);

    // Captured once. The selection handler checks row bounds against this object's row count.
    _edgeData = getTopologyTableData();

    //install the row selection handler
    _edgeTableSelectionHandler = new EdgeTableSelectionHandler();
    getTopologyTable().getSelectionModel().addListSelectionListener(_edgeTableSelectionHandler);

    // Column 0 holds the edge id as an Integer. The selection handler casts it back from the
    // model.
    IntegerValueColumnRenderer intRend = new IntegerValueColumnRenderer("e", 0);
    getTopologyTable().getColumnModel().getColumn(0).setCellRenderer(intRend);
    setIntegerRendererForColumn(1);
    setDoubleRendererForColumn(2);
    // This renderer reads model columns 3 and 4 as the start and end vertex.
    StartAndEndVertexColumnRenderer vertexRenderer = new StartAndEndVertexColumnRenderer();
    getTopologyTable().getColumnModel().getColumn(3).setCellRenderer(vertexRenderer);

    //create the column header
    createColumnHeader();
  }

  /**
   * Get the edge table row count.
   *
   * @return int
   */
  @Override
  public int getTableRowCount() {
    return EDGE_ROW_COUNT;
  }

  /**
   * Get the edge topology table data.
   *
   * @return EdgeTopologyTableData
   */
  @Override
  public EdgeTopologyTableData getTopologyTableData() {

    //get the controller and the edge data
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    return controller.getTotalVolumeTopologyInfo().getEdgeTopologyTableData();
  }

  /**
   * Update the table data for a surface object reset or tab changed.
   *
   */
  @Override
  public void updateTableForReset() {

    //reset
    setAdjusting(true);

    //initialize the edge data
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    // Runs while adjusting is set, so EdgeTableSelectionHandler ignores the selection events the
    // refresh causes.
    controller.getTotalVolumeTopologyInfo().updateEdgeTopologyTableData();

    setAdjusting(false);
  }

  /**
   * Return the tool tip for the column header.
   *
   * @param column - The column of the header for which to get the tool tip.
   * @return String - The tool tip text.
   */
  @Override
  public String getColumnHeaderToolTip(int column) {
    // column must be 0 to 3, or the array access throws.
    return _columnHeaderToolTips[column];
  }

  /**
   * Update this data for an edge topology change.
   *
   */
  public void updatePanelForEdgeTopologyChange() {
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    // Unlike updateTableForReset, the adjusting flag is not set here, so selection events raised
    // by the refresh are handled.
    controller.getTotalVolumeTopologyInfo().updateEdgeTopologyTableData();
  }

  /**
   * Create the table column headers.
   *
   */
  private void createColumnHeader() {

    //create the header and install the mouse handler for clicks
    _edgeTableHeaderRenderer = new EdgeTableHeaderRenderer();
    // The header renderer doubles as the mouse listener that turns header clicks into sorts.
    getTopologyTable().getTableHeader().addMouseListener(_edgeTableHeaderRenderer);

    //install the header renderer for each column
    for (int i = 0; i < 4; ++i) {
      // Exactly four view columns are expected, matching the tool tip array.
      TableColumn column = getTopologyTable().getTableHeader().getColumnModel().getColumn(i);
      column.setHeaderRenderer(_edgeTableHeaderRenderer);
    }

    //set the width of the column headers
    TableColumn column = getTopologyTable().getTableHeader().getColumnModel().getColumn(0);
    // Only columns 0 and 1 get explicit header sizes; columns 2 and 3 keep their defaults.
    setColumnHeaderProperties(column, 45, 35, 55, true);

    column = getTopologyTable().getTableHeader().getColumnModel().getColumn(1);
    setColumnHeaderProperties(column, 70, 50, 85, true);
  }

  /**
   * Sort the edge table based on increasing or decreasing edge id.
   *
   * @param ascending
   */
  public void sortByEdgeId(boolean ascending) {

    //get the data and sort them
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    // Sorts the controller's shared data in place. The header arrow is then updated to column 0 in
    // the requested direction.
    controller.getTotalVolumeTopologyInfo().sortByEdgeId(ascending);

    //set the sort header stuff
    _edgeTableHeaderRenderer.setSortColumn(0, ascending);

    //update the table
    repaint();
  }

  /**
   * Sort the edge table based on increasing or decreasing discrete edge count.
   *
   * @param ascending
   */
  public void sortByEdgeCount(boolean ascending) {

    //get the data and sort them
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    controller.getTotalVolumeTopologyInfo().sortByDiscreteEdgeCount(ascending);

    //set the sort header stuff
    _edgeTableHeaderRenderer.setSortColumn(1, ascending);

    //update the table
    repaint();
  }

  /**
   * Sort the edge table based on increasing or decreasing edge length.
   *
   * @param ascending
   */
  public void sortByEdgeLength(boolean ascending) {

    //get the data and sort them
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    controller.getTotalVolumeTopologyInfo().sortByEdgeLength(ascending);

    //set the sort header stuff
    _edgeTableHeaderRenderer.setSortColumn(2, ascending);

    //update the table
    repaint();
  }

  /**
   * Sort the edge table based on increasing or decreasing vertex id.
   *
   * @param ascending
   */
  public void sortByVertexId(boolean ascending) {

    //get the data and sort them
    SurfaceMeshWidgetVolumeTopologyController controller = _parentPanel.getWidget().getVolumeTopologyController();
    controller.getTotalVolumeTopologyInfo().sortByVertexId(ascending);

    //set the sort header stuff
    _edgeTableHeaderRenderer.setSortColumn(3, ascending);

    //update the table
    repaint();
  }

  /**
   * Row selection listener for the edge table.
   */
  class EdgeTableSelectionHandler implements ListSelectionListener {

    @Override
    /**
     * Process changes in the edge table row selections.
     *
     */
    public void valueChanged(ListSelectionEvent e) {

      //no handling if the selection or the table is adjusting
      if (e.getValueIsAdjusting() || isAdjusting()) {
        // Skips both intermediate drag events and events caused by programmatic updates while the
        // table is adjusting.
        return;
      }

      boolean append = false;
      // Ctrl is detected only when the current event is a mouse event, so keyboard-driven
      // selection never appends.
      if (EventQueue.getCurrentEvent() instanceof MouseEvent) {

        MouseEvent mouseEvent = (MouseEvent) EventQueue.getCurrentEvent();
        append = mouseEvent.isControlDown();
      }

      // Ctrl-clicking a single row while _rowSelected is true unselects it when the row is no
      // longer selected. The flag is one boolean for the whole table, not one per row.
      final boolean unselecting = e.getFirstIndex() == e.getLastIndex() && _rowSelected && append
          && !((ListSelectionModel) e.getSource()).isSelectedIndex(e.getFirstIndex());
      ListSelectionModel model = (ListSelectionModel) e.getSource();
      // The anchor index can be -1 when the selection is empty. The range check below filters that
      // out.
      int row = model.getAnchorSelectionIndex();

      //is the row being unselected
      if (unselecting) {

        _rowSelected = false;
        row = e.getFirstIndex();
        // Uses the changed index, not the anchor, as the row being unselected. Model column 0 must
        // hold an Integer.
        final int edgeIndex = (Integer) getTopologyTable().getModel().getValueAt(row, 0);

        // visualization/scene tree changes must be run from the EDT thread
        EdtUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Unselecting is deferred to the event thread, while selecting below calls the parent
            // directly.
            _parentPanel.unselectEdgeTopologyEdgesBasedOnEdgeIndex(edgeIndex);
          }
        });
      } else if (row <= _edgeData.getRowCount() - 1 && row >= 0) {
        // The row must lie within the edge data, for example 0 to 9 for 10 rows. Anything else
        // changes nothing.
        _rowSelected = true;
        final int index = (Integer) getTopologyTable().getModel().getValueAt(row, 0);
        _parentPanel.selectEdgeTopologyEdgesBasedOnEdgeIndex(index, append);
      }
    }
  }

  /**
   * Inner class to render the column for a vertex set.
   */
  public class StartAndEndVertexColumnRenderer extends JPanel implements TableCellRenderer {

    private JLabel _cellLabel = new JLabel();

    /**
     * Constructor.
     *
     */
    public StartAndEndVertexColumnRenderer() {
      setOpaque(true);

      _cellLabel.setHorizontalAlignment(SwingConstants.CENTER);
      _cellLabel.setVerticalAlignment(SwingConstants.CENTER);

      setLayout(new BorderLayout());
      add(_cellLabel, BorderLayout.CENTER);
    }

    /**
     * Return the component for the cell.
     *
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     * @return Component
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      // Model columns 3 and 4 must hold Integers, since a null would fail on unboxing.
      int startVertex = (Integer) table.getModel().getValueAt(row, 3);
      int endVertex = (Integer) table.getModel().getValueAt(row, 4);
      // A loop edge shows one vertex: start 12 and end 12 gives "12", while end 15 gives "12, 15".
      // value must be non-null.
      String text = value.toString() + (endVertex != startVertex ? ", " + Integer.toString(endVertex) : "");

      _cellLabel.setText(text);

      // One renderer instance serves every cell, so the background is reset on each call.
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      return this;
    }
  }

  /**
   * Class handles rendering and de-rendering of sort arrows for the column
   * header.
   */
  public class EdgeTableHeaderRenderer extends TableHeaderRenderer {

    /**
     * Constructor.
     *
     */
    public EdgeTableHeaderRenderer() {

      //call super
      super(0, 4);
    }

    /**
     * Handles column header click operation.
     *
     * @param col - The column that was clicked on.
     */
    @Override
    protected void handleSortClick(int col, MouseEvent e) {

      //determine the column
      switch (col) {

        //edge id
        case 0:
          // Each click flips the current direction, so ascending becomes descending. Because
          // sorting moves rows, the row with the previously selected id is reselected afterwards.
          // This happens only when that id is greater than 0.
          sortByEdgeId(!_ascending);
          break;

        //discrete count
        case 1:
          sortByEdgeCount(!_ascending);
          break;

        //edge length
        case 2:
          sortByEdgeLength(!_ascending);
          break;

        //end vertices
        case 3:
          sortByVertexId(!_ascending);
          break;
      }

      //we want to force a repaint
      ((JTableHeader) e.getSource()).repaint();

      //restore the row selection
      restoreIdSelection();
    }

    /**
     * Restore the row with the same id as previously selected.
     *
     */
    private void restoreIdSelection() {

      //is the id positive
      if (_curIdSelected > 0) {

        //get the row
        int row = getTopologyTableData().getRowForId(_curIdSelected, 0);

        //set the selection and scroll to visible
        setTopologyTableSelectedRow(row, true, true);
      }
    }
  }
}
