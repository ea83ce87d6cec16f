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
import star.meshing.FaceTopologyTableData;
import star.meshing.SurfaceMeshWidgetVolumeTopologyController;
import star.vis.EdtUtils;

/** 
 * A table to display information about one or more faces in the volume topology
 */
public class FaceTopologyTable extends TopologyTableBase
{   
    //Tool tips
    
    @StarField("Topology model face ID") 
    public static final String FACE_ID_TIP =
      Localizer.getField("FACE_ID_TIP");

    @StarField("Discrete face count for the topological face")
    public static final String FACE_COUNT_TIP =
      Localizer.getField("FACE_COUNT_TIP");
    
    @StarField("The surface area size of the topological face in preferred units")
    public static final String SURFACE_AREA_SIZE_TIP =
      Localizer.getField("SURFACE_AREA_SIZE_TIP");
    
    @StarField("The face perimeter length in preferred units")
    public static final String FACE_PERIM_LENGTH_TIP =
      Localizer.getField("FACE_PERIM_LENGTH_TIP");
    
    /**
     * The value tooltips to display, or null if no tool tip is to be displayed in a column
     */  
    protected final String[] _columnHeaderToolTips =
        new String[] {FACE_ID_TIP,
                      FACE_COUNT_TIP,
                      SURFACE_AREA_SIZE_TIP,
                      FACE_PERIM_LENGTH_TIP};

    
    
    /**
     * The number of rows to display in the table
     */        
    private final static int FACE_ROW_COUNT = 6;
    
    private FaceTopologyTableData       _faceData        = null;
    private FaceTableSelectionHandler   _faceTableSelectionHandler   = null;
    private FaceTableHeaderRenderer     _faceTableHeaderRenderer       = null;
    
    /**
     * Constructor
     * @param parent the parent panel of the table
     */
    public FaceTopologyTable(VolumeTopologyDiagnosticsPanel parent)
    {
        super(parent);
        // This data object is kept and used by the selection handler for its row-count bounds
        // checks.
        _faceData = this.getTopologyTableData();        
        
        //Set the selection handler
        _faceTableSelectionHandler = new FaceTableSelectionHandler();
        this.getTopologyTable().getSelectionModel().addListSelectionListener(_faceTableSelectionHandler);
        
        //Integer table for indices
        IntegerValueColumnRenderer rend = 
          new IntegerValueColumnRenderer("f", 4);
        getTopologyTable().getColumnModel().getColumn(0).setCellRenderer(rend);
        
        // Set the other integer value columns
        setIntegerRendererForColumn(1);
        
        // Set up double columns
        setDoubleRendererForColumn(2);
        setDoubleRendererForColumn(3);
        
        //Set the header renderer and sort capability
        createColumnHeader();
    }
    
    
    /**
     * Is the color column filled in with a color?
     * @return true if the color of the row is displayed
     */
    public boolean showIdColor()
    {
        return _parentPanel.showFaceColor();
    }    
  
    
    /**
     * Get the number of rows for the table
     * @return the row count
     */
    public int getTableRowCount()
    {
        // This is a fixed row count that doesn't depend on how many faces exist. Rows past the
        // face data have no face behind them.
        return FACE_ROW_COUNT;
    }
    
    /**
     * Return the topology table data needed to update the table data
     * @return the FaceTopologyTableData to use for the face topology table
     */
    public FaceTopologyTableData getTopologyTableData()
    {
        SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();             
        return cont.getTotalVolumeTopologyInfo().getFaceTopologyTableData();
    }
    
    /**
     * Update the table data for an operation like reset
     */
    public void updateTableForReset()
    {
        // The adjusting flag brackets the data refresh so the selection handler ignores the events
        // it triggers.
        setAdjusting(true);
        SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();        
        cont.getTotalVolumeTopologyInfo().updateFaceTopologyTableData();
        setAdjusting(false);
    }
    
    /**
     * Get the column header tool tips
     * @param column the column number
     * @return the tooltip, or null if none is to be displayed
     */
    public String getColumnHeaderToolTip(int column)
    {
        // The column must be 0 to 3, matching the four tooltips. Any other value throws
        // ArrayIndexOutOfBoundsException.
        return _columnHeaderToolTips[column];
    }
    
    /**
     * Update data and values for the panel for a face topology change
     */
    public void updatePanelForFaceTopologyChange()
    {
        SurfaceMeshWidgetVolumeTopologyController cont = _parentPanel.getWidget().getVolumeTopologyController();        
        cont.getTotalVolumeTopologyInfo().updateFaceTopologyTableData();        
    }
    
    /**
     * Set up header properties
     */
    private void createColumnHeader()
    {                
        _faceTableHeaderRenderer = new FaceTableHeaderRenderer();
        getTopologyTable().getTableHeader().addMouseListener(_faceTableHeaderRenderer);
        // The four columns, face id, count, area and length, all share one header renderer, which
        // also receives header mouse clicks for sorting.
        for (int i=0; i<4; i++)
        {
            TableColumn col = getTopologyTable().getTableHeader().getColumnModel().getColumn(i);            
            col.setHeaderRenderer(_faceTableHeaderRenderer);
        }        
        
        // Only the id and count columns get explicit header width settings. The double-valued
        // columns keep their defaults.
        TableColumn col = getTopologyTable().getTableHeader().getColumnModel().getColumn(0);
        setColumnHeaderProperties(col, 45, 35, 55, true);
        col = getTopologyTable().getTableHeader().getColumnModel().getColumn(1);
        setColumnHeaderProperties(col, 70, 50, 85, true);
    }

    /**
     * Sort the faces in the table by face Id, ascending or descending
     * @param ascending true for a ascending sort, false for descending
     */
    public void sortByFaceId(boolean ascending)
    {
        final SurfaceMeshWidgetVolumeTopologyController cont = 
          _parentPanel.getWidget().getVolumeTopologyController();          
        cont.getTotalVolumeTopologyInfo().sortByFaceId(ascending);
        
        _faceTableHeaderRenderer.setSortColumn(0,ascending);
        // Repaint so the reordered rows and the sort marker are shown.
        this.repaint();
    }
 
    /**
     * Sort the faces in the table by discrete face count, ascending or descending
     * @param ascending true for a ascending sort, false for descending
     */
    public void sortByFaceCount(boolean ascending)
    {
        final SurfaceMeshWidgetVolumeTopologyController cont = 
          _parentPanel.getWidget().getVolumeTopologyController();          
        cont.getTotalVolumeTopologyInfo().sortByDiscreteFaceCount(ascending);
        _faceTableHeaderRenderer.setSortColumn(1,ascending);
        
        this.repaint();
    }
    
    /**
     * Sort the faces in the table by surface area, ascending or descending
     * @param ascending true for a ascending sort, false for descending
     */
    public void sortByArea(boolean ascending)
    {
        final SurfaceMeshWidgetVolumeTopologyController cont = 
          _parentPanel.getWidget().getVolumeTopologyController();          
        cont.getTotalVolumeTopologyInfo().sortByFaceSurfaceArea(ascending);
        _faceTableHeaderRenderer.setSortColumn(2,ascending);
        
        this.repaint();
    }    
    
    /**
     * Sort the faces in the table by perimeter length, ascending or descending
     * @param ascending true for a ascending sort, false for descending
     */
    public void sortByLength(boolean ascending)
    {
        final SurfaceMeshWidgetVolumeTopologyController cont = 
          _parentPanel.getWidget().getVolumeTopologyController();          
        cont.getTotalVolumeTopologyInfo().sortByPerimeterLength(ascending);
        _faceTableHeaderRenderer.setSortColumn(3,ascending);
        
        this.repaint();
    }      
    

    /**
     * Listener for row selection action on table
     */
    class FaceTableSelectionHandler implements ListSelectionListener
    {               
        public void valueChanged(ListSelectionEvent e)
        {
            boolean append = false;
            // The Ctrl state is read from the AWT event being dispatched. Selection changes that
            // don't come from a mouse event, such as keyboard navigation, never append.
            if(EventQueue.getCurrentEvent() instanceof MouseEvent)
            {
                MouseEvent me = (MouseEvent) EventQueue.getCurrentEvent();
                append = me.isControlDown();
            }            
            // A click counts as a deselection only when it changes a single row, a row was already
            // selected, Ctrl is held, and the changed row is no longer selected. Ctrl-clicking a
            // selected row therefore clears it instead of extending the selection.
            boolean unselecting = (e.getFirstIndex() == e.getLastIndex()) && _rowSelected && append
                && !((ListSelectionModel) e.getSource()).isSelectedIndex(e.getFirstIndex());
                                    
            ListSelectionModel model = (ListSelectionModel) e.getSource();            
            final int row = model.getAnchorSelectionIndex();
            // The anchor row can lie past the face data, because the table shows a fixed
            // FACE_ROW_COUNT rows. Only rows backed by data are read.
            if(row >= 0 && row <= _faceData.getRowCount()-1 )
            {
                // Column 0 is expected to hold the face id as an Integer. Any other value type
                // fails this cast.
                final int index = (Integer) FaceTopologyTable.this.getTopologyTable().getModel().getValueAt(row,0);
                // Only positive face ids refresh the edge table, and only once the selection has
                // settled and is not a deselection.
                if(!e.getValueIsAdjusting() && !unselecting && index > 0)
                {
                    EdtUtils.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                    	// The edge table update runs later on the event dispatch thread, after
                    	// this selection event has been handled.
                    	FaceTopologyTable.this._parentPanel.updateEdgeTopologyTable(index);
                        }
                    });
                }
            }   
            
            // Events fired while the table is adjusting, such as during updateTableForReset, are
            // ignored so a data refresh doesn't select faces.
            if(!e.getValueIsAdjusting() && !FaceTopologyTable.this.isAdjusting())
            {   
           	    if(unselecting)
           	    {
           	        FaceTopologyTable.this._rowSelected = false;
           	        // A deselection uses the event's changed row, not the anchor, to find the face
           	        // to clear.
           	        int r = e.getFirstIndex();
           	        final int findex = (Integer) FaceTopologyTable.this.getTopologyTable().getModel().getValueAt(r,0);
           	        EdtUtils.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        	FaceTopologyTable.this._parentPanel.unselectFaceTopologyFacesBasedOnFaceIndex(findex);
                        }
                    });
           	        // Return here so the deselected row is not selected again below.
           	        return;
           	    }
           	    else if(row > (FaceTopologyTable.this._faceData.getRowCount()-1) || row < 0)
           	    {
           	        return;
           	    }
           	    FaceTopologyTable.this._rowSelected = true;
           	    int r = row;           	    
                int index = (Integer) FaceTopologyTable.this.getTopologyTable().getModel().getValueAt(r,0);
                if(r <= (FaceTopologyTable.this._faceData.getRowCount()-1))
                {
                    FaceTopologyTable.this._parentPanel.selectFaceTopologyFacesBasedOnFaceIndex(index, append);
                }
            }
        }
    }
    
    /**
     * Header renderer capable of sorting the table when the user clicks on a column header
     */
    public class FaceTableHeaderRenderer extends TableHeaderRenderer
    {       
        /**
         * Constructor, the ids are from 0 to 3.
         */
        public FaceTableHeaderRenderer()
        {            
            super(0, 4);
        }
        
        /**
         * Handle a sort action in the column
         * 
         * @param col the column to be sorted
         * @param e   the MouseEvent that resulted in the sort
         */
        protected void handleSortClick(int col, MouseEvent e)
        {        
            //Determine the id number corresponding to the column clicked on
            switch(col)
            {               
            case 0:
                // Each header click sorts in the direction opposite to the current one. The sort
                // method records the new direction through setSortColumn.
                FaceTopologyTable.this.sortByFaceId(!_ascending);
                break;
            case 1:
                FaceTopologyTable.this.sortByFaceCount(!_ascending);
                break;

            case 2:
                FaceTopologyTable.this.sortByArea(!_ascending);
                break;
                
            case 3:
                FaceTopologyTable.this.sortByLength(!_ascending);
                break;
                
            // Clicks on other columns don't sort but still repaint the header and restore the
            // selection.
            default:            
            }
            
            JTableHeader header = (JTableHeader)e.getSource();
            header.repaint();
            
            // Sorting reorders the rows, so the face id that was selected is looked up again and
            // its new row is reselected.
            restoreIdSelection();
            
        }

        private void restoreIdSelection()
        {
            // A value of zero or below means no face id is selected, so nothing is restored.
            if (_curIdSelected>0)
            {
                int row = FaceTopologyTable.this.getTopologyTableData().getRowForId(_curIdSelected,0);
                FaceTopologyTable.this.setTopologyTableSelectedRow(row,true,true);
            }
        }    
        
    }   
    
}
