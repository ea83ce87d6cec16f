/*
 * Extends the generic coordinate-system creation panel with a checkbox that, after Apply, adds the
 * newly created local coordinate system to the panel's scene. The local systems under the lab
 * coordinate system are snapshotted at construction and refreshed after every Apply. Any system
 * missing from that snapshot is treated as the one just created. The checkbox starts from the
 * owning panel's setting and writes each change back to it.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.Simulation;
import star.common.ui.CreateCoordinateSystemPanel;
import star.common.ui.LocalCoordinateSystemManagerNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateRepairCoordinateSystemPanel extends CreateCoordinateSystemPanel {

    @StarField("Add coordinate system to scene on creation")
    public static final String ADD_CSYS = Localizer.getField("ADD_CSYS");

    @StarField("Add the local coordinate system triad to the scene on creation")
    public static final String ADD_CSYS_TIP = Localizer.getField("ADD_CSYS_TIP");

    private SurfaceMeshWidgetPanel _panel = null;


    private JCheckBox _addToScene = null;


    /**
     * Snapshot of the local coordinate systems under the lab system, used to find the one the last
     * Apply created.
     */
    private ArrayList<CoordinateSystem> _allCoordSys = null;

    public <T extends CoordinateSystem> CreateRepairCoordinateSystemPanel(SurfaceMeshWidgetPanel panel, Simulation sim, Class<T> type,
                                             LocalCoordinateSystemManager LocalCSManager, LocalCoordinateSystemManagerNode LocalCSManagerNode) {
        super(sim, type, LocalCSManager, LocalCSManagerNode);
        _panel=panel;

        _allCoordSys = new ArrayList<>();
        _allCoordSys.addAll( _panel.getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem()
                .getLocalCoordinateSystemManager().getObjectsTree() );

        _addToScene = new JCheckBox( ADD_CSYS );
        _addToScene.setToolTipText( ADD_CSYS_TIP );
        // The initial tick comes from the panel, and the item listener below writes every change
        // back to it.
        _addToScene.setSelected( _panel.getAddCsysToScene() );
        _addToScene.setAlignmentX( Component.CENTER_ALIGNMENT );

        _addToScene.addItemListener( new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                _panel.setAddCsysToScene( _addToScene.isSelected() );
            }
        });

        JPanel p = NeoGui.createHorizontalBoxPanel();
        p.add( Box.createHorizontalGlue() );
        p.add( _addToScene );
        p.add( Box.createHorizontalGlue() );
        add( NeoGui.relatedVerticalStrut() );
        add(p);
        add( NeoGui.relatedVerticalStrut() );
    }

    public void addNewCsysToScene(){
        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<>();
        allCoordSys.addAll( _panel.getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem()
                .getLocalCoordinateSystemManager().getObjectsTree() );

        // Only the first system missing from the snapshot is added before the loop stops; if
        // several appeared, only one reaches the scene per call.
        for ( CoordinateSystem csys: allCoordSys ) {
            if (!_allCoordSys.contains(csys)) {
                _panel.getScene().getCoordinateSystemGroup().addCoordinateSystem(csys );
                _panel.addCsysToSceneArray(csys);
                // Recording it in the snapshot stops a later Apply from adding it again.
                _allCoordSys.add(csys);
                break;
            }
        }
    }

    @Override
    public void onApply()
    {
        // The superclass runs first so the new system exists before the tree is scanned.
        super.onApply();
        if ( _addToScene.isSelected() )
             addNewCsysToScene();
        else {
            // Without adding, the snapshot is still refreshed so that this Apply's system is not
            // later mistaken for a new one.
            _allCoordSys.clear();
            _allCoordSys.addAll( _panel.getWidget().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem()
                    .getLocalCoordinateSystemManager().getObjectsTree() );
        }
    }
}
