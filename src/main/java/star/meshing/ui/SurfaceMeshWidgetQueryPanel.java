/*
 * Builds the query tools pane as three horizontally centred rows of query buttons stacked in one
 * vertical panel. The first row holds vertex and edge queries. The second holds face queries, and
 * which face buttons appear depends on the panel mode. The third holds distance queries plus the
 * leak-path and part-tolerance buttons, which are built with the repair panel's diagnostics tab.
 * Every button that setVisible acts on is gathered in one list as its row is built. The leak-path
 * button is tracked in the pane's toggle-button list instead.
 */
package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The Query Tools Panel in the {@link SurfaceMeshWidgetPanel}.
 * 
 * 
 */
public class SurfaceMeshWidgetQueryPanel extends SurfaceMeshWidgetPane {

    /** The DND key for this view type. */
    public static final String DND_KEY = "QueryToolsPanel";

    /** {@link Localizer} definition for {@link #QUERY_TOOLS} field. */
    @StarField("Query Tools")
    public static final String QUERY_TOOLS = Localizer.getField("QUERY_TOOLS");

    /**
     * Kept in fields so getLeakPathDetectButton can hand out the leak-path button. The tolerance
     * button is also added to the visibility list.
     */
    private SurfaceMeshWidgetQueryButtons.SelectLeakPathForSBSTButton _leakPathDetectButton;
    private SurfaceMeshWidgetQueryButtons.PartToleranceButton _partToleranceButton;
    
    /**
     * Filled row by row, after each row's buttons are created and before the row list is cleared.
     * setVisible iterates over it.
     */
    private List<SurfaceMeshWidgetButton> _allQueryButtons = new ArrayList<SurfaceMeshWidgetButton>();
    
    public SurfaceMeshWidgetQueryButtons.SelectLeakPathForSBSTButton getLeakPathDetectButton() {
        return _leakPathDetectButton;
    }

    /** Constructor. */
    public SurfaceMeshWidgetQueryPanel( SurfaceMeshWidgetPanel panel ) {
        super(panel, QUERY_TOOLS);

        // One list is reused for all three rows. Each row is copied into _allQueryButtons and laid
        // out before clear() empties it for the next row.
        List<SurfaceMeshWidgetButton> row = new ArrayList<SurfaceMeshWidgetButton>();
        
        row.add( new SurfaceMeshWidgetQueryButtons.VertexXYZButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.VertexDistanceButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.VertexGeometricRangeButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.EdgeLengthButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.EdgeDihedralAngleButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.EdgeGeometricRangeButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.EdgeAngleButton(panel) );
        
        _allQueryButtons.addAll(row);
        
        JPanel queryPanel1 = NeoGui.createHorizontalBoxPanel();
        
        queryPanel1.add(Box.createHorizontalGlue());
        // The start flag puts a minimum strut between neighbouring buttons but not before the
        // first one. The glue at both ends centres the row.
        boolean start = true;
        // i counts buttons placed so far. At i == 3 (the fourth button, EdgeLengthButton) an
        // unrelated strut follows the minimum strut, so the three vertex buttons are set apart
        // from the four edge buttons.
        int i = 0;
        for (SurfaceMeshWidgetButton b : row) {
            if (!start)
                queryPanel1.add(NeoGui.minimumHorizontalStrut());
            
            start = false;
            // extra gap between the vertex and the edge buttons
            if(i == 3)
                queryPanel1.add(NeoGui.unrelatedHorizontalStrut());
            queryPanel1.add(b);
            i++;
        }
        queryPanel1.add(Box.createHorizontalGlue());
		
        row.clear();
        
        row.add( new SurfaceMeshWidgetQueryButtons.FaceAreaButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.FaceCentroidButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.FaceNormalButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.FaceQualityButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.FaceGeometricRangeButton(panel) );
        // Mode 1 yields six face buttons ending with the region boundary list. Any other mode
        // yields seven, with the part-surface list and face volume.
        if(panel.getMode() == 1) {
            row.add( new SurfaceMeshWidgetQueryButtons.FaceRegionBoundaryListButton(panel) );
        } else { 
            row.add( new SurfaceMeshWidgetQueryButtons.FacePartSurfaceListButton(panel) );
            row.add( new SurfaceMeshWidgetQueryButtons.FaceVolumeButton(panel) );
        }
        
        _allQueryButtons.addAll(row);

        JPanel queryPanel2 = NeoGui.createHorizontalBoxPanel();
        queryPanel2.add(Box.createHorizontalGlue());
        start = true;
        for (SurfaceMeshWidgetButton b : row) {
            if (!start)
                queryPanel2.add(NeoGui.minimumHorizontalStrut());
            start = false;
            queryPanel2.add(b);
        }
        queryPanel2.add(Box.createHorizontalGlue());
        
        row.clear();

        row.add( new SurfaceMeshWidgetQueryButtons.VertexEdgeDistanceButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.VertexFaceDistanceButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.EdgeFaceDistanceButton(panel) );
        row.add( new SurfaceMeshWidgetQueryButtons.MixedGeometricRangeButton(panel) );
        
        _allQueryButtons.addAll(row);

        // The cast requires the panel to be a SurfaceMeshRepairPanel, otherwise a
        // ClassCastException is thrown. This button goes into the pane's toggle-button list rather
        // than _allQueryButtons.
        _leakPathDetectButton = new SurfaceMeshWidgetQueryButtons.SelectLeakPathForSBSTButton(panel, ((SurfaceMeshRepairPanel)panel).getRepairDiagnosticsTabPanel());
        getToggleButtons().add(_leakPathDetectButton);

        _partToleranceButton = new SurfaceMeshWidgetQueryButtons.PartToleranceButton(panel, ((SurfaceMeshRepairPanel)panel).getRepairDiagnosticsTabPanel());

        JPanel queryPanel3 = NeoGui.createHorizontalBoxPanel();
        queryPanel3.add(Box.createHorizontalGlue());
        start = true;
        for (SurfaceMeshWidgetButton b : row) {
            if (!start)
                queryPanel3.add(NeoGui.minimumHorizontalStrut());
            start = false;
            queryPanel3.add(b);
        }
        // An unrelated strut separates the four distance buttons from the leak-path and
        // part-tolerance pair. The pair itself is spaced by a minimum strut.
        queryPanel3.add(NeoGui.unrelatedHorizontalStrut());
        queryPanel3.add(_leakPathDetectButton);
        queryPanel3.add(NeoGui.minimumHorizontalStrut());
        queryPanel3.add(_partToleranceButton);
        queryPanel3.add(Box.createHorizontalGlue());
        
        // Only the tolerance button joins the visibility list. The leak-path button is reached
        // through getToggleButtons.
        _allQueryButtons.add(_partToleranceButton);
        
        JPanel p = NeoGui.createVerticalBoxPanel();

        p.add(queryPanel1);
        p.add(NeoGui.minimumVerticalStrut());
        p.add(queryPanel2);
        p.add(NeoGui.minimumVerticalStrut());
        p.add(queryPanel3);

        add(p);        
    }

    /** Retrieves the persistence key for this component. */
    @Override
    public String getPersistenceKey() {
        return DND_KEY;
    }

    /** Shows or hides all the query buttons of this pane. */
    @Override
    public void setVisible( boolean visible) {
        // Does not call super.setVisible, so the pane keeps its own visibility and only the listed
        // buttons are shown or hidden.
        for (SurfaceMeshWidgetButton b : _allQueryButtons)
            b.setVisible(visible);
    }

} // end class SurfaceMeshWidgetQueryPanel
