package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** 
 * The quad repair task pane.
 * 
 * 
 */
public class SurfaceMeshWidgetQuadRepairPanel extends SurfaceMeshWidgetPane {

    /** The DND key for this view type. */
    public static final String DND_KEY = "SurfaceMeshWidgetQuadRepairPanel";

    /** {@link Localizer} definition for {@link #QUAD_REPAIR} field. */
    @StarField("Quad Repair")
    public static final String QUAD_REPAIR = Localizer.getField("QUAD_REPAIR");

    private List<SurfaceMeshWidgetButton> _allRepairButtons = new ArrayList<SurfaceMeshWidgetButton>();
    
    /** Constructor. */
    public SurfaceMeshWidgetQuadRepairPanel( SurfaceMeshRepairPanel panel ) {
        super(panel, QUAD_REPAIR);

        List<SurfaceMeshWidgetButton> row = new ArrayList<SurfaceMeshWidgetButton>();

        row.add( new SurfaceMeshWidgetRepairButtons.CreateQuadFaceButton(panel) );
        row.add( new SurfaceMeshWidgetRepairButtons.CreateQuadButton(panel) );
        row.add( new SurfaceMeshWidgetRepairButtons.SplitQuadButton(panel) );

        // Kept so setVisible() can reach every button of the row.
        _allRepairButtons.addAll(row);
        
        JPanel repairPanel1 = NeoGui.createHorizontalBoxPanel();
        // Glue on both ends centres the row.
        repairPanel1.add(Box.createHorizontalGlue());
        boolean start = true;
        for (SurfaceMeshWidgetButton b : row) {
            // Struts go only between buttons, never before the first one.
            if (!start)
                repairPanel1.add(NeoGui.minimumHorizontalStrut());
            start = false;
            repairPanel1.add(b);
        }
        repairPanel1.add(Box.createHorizontalGlue());
        add(repairPanel1);
    }

    /** Retrieves the persistence key for this component. */
    @Override
    public String getPersistenceKey() {
        return DND_KEY;
    }

    /** Shows or hides all the repair buttons of this pane. */
    @Override
    public void setVisible( boolean visible) {
        // super.setVisible() is not called, so only the buttons are shown or hidden and the pane
        // itself keeps its visibility.
        for (SurfaceMeshWidgetButton b : _allRepairButtons)
            b.setVisible(visible);
    }

} // end class SurfaceMeshWidgetQuadRepairPanel
