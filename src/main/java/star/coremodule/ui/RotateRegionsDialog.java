/*
 * Dialog that rotates the mesh of a set of regions by an angle about an axis given in a chosen
 * coordinate system. The constructor copies the regions. RotatePanel takes the simulation, angle
 * units and coordinate system list from the first region. It locks the axis editor when any region
 * has a non-3D finite-volume counterpart in the default representation. Apply commits the axis
 * editor and, when the inputs are valid, passes every region to the representation manager's
 * rotateMesh.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.FvRegion;
import star.common.FvRepresentation;
import star.common.Region;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Rotate Regions")
public class RotateRegionsDialog extends ApplyCloseSimulationDialog {

  @StarField("Axis Vector")
  private final static String AXIS_FIELD = Localizer.getField("AXIS_FIELD");

  @StarField("Angle")
  private final static String ANGLE_FIELD = Localizer.getField("ANGLE_FIELD");

  @StarField("Coordinate System")
  private final static String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

  @StarField("Rotate Regions")
  private final static String ROTATE_REGIONS = Localizer.getField("ROTATE_REGIONS");

  /**
   * A copy held as a Vector, so apply can read the first region by index.
   */
  private Vector<Region> _regions;

  public RotateRegionsDialog(Collection<Region> regs) {
    super();

    _regions = new Vector<Region>(regs);
  }

  /**
   * Factory method for creating panel.
   */
  @Override
  protected SimulationPanel createPanel() {
    return new RotateRegionsPanel();
  }

  private class RotateRegionsPanel extends SimpleSimulationPanel {

    private RotatePanel _rotatePanel;

    public RotateRegionsPanel() {
      _rotatePanel = new RotatePanel();

      NeoGui.setVerticalLayout(this);

      add(_rotatePanel);

      enableApply(true);
    }
    
    public void onApply() {
      _rotatePanel.applyActionPerformed();
    }


    private class RotatePanel extends NeoApplyResetPanel {
      private CoordinateEditorPanel _axisVectorPanel;

      private DoubleWithUnitsField _angleField;

      private CoordinateSystemComboBox _coordSys;


      public RotatePanel() {
        // Uses the first region, so the collection must not be empty.
        Region r = _regions.iterator().next();
        Simulation sim = r.getSimulation();

        // Angle-only dimension, so the preferred units are the simulation's angle units; the field
        // starts at 0.0 in them.
        Dimensions dims = new Dimensions();
        dims.setAngle(1);
        Units units =
          sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        _angleField = new DoubleWithUnitsField(0.0, units);
        JLabel angleLabel = NeoGui.createLabeledComponent(ANGLE_FIELD, 78, _angleField);

        // The default axis is (0, 0, 1) in the lab coordinate system.
        double[] vectorValue = new double[] { 0.0, 0.0, 1.0 };
        _axisVectorPanel = new CoordinateEditorPanel(AXIS_FIELD, vectorValue, sim,
                                               sim.getCoordinateSystemManager().
                                                 getLabCoordinateSystem(), true,
                                               false);

        // The axis can only be edited when none of the regions is 2D;
        // otherwise it stays fixed to the default z axis.
        boolean is3d = true;
        FvRepresentation fvrep = (FvRepresentation)sim.getRepresentationManager().
                                                         getDefaultFvRepresentation();
        // Without a default finite-volume representation no region is checked, so the axis stays
        // editable.
        if (fvrep != null) {
          for (Iterator<Region> iter = _regions.iterator(); iter.hasNext(); ) {
            Region region = iter.next();
            FvRegion fvr = fvrep.getFvRegionManager().getFvRegion(region);
            // A region with no matching FvRegion is skipped and does not count as 2D.
            if (fvr != null) {
              if (!fvr.is3D()) {
                is3d = false;
                // One 2D region settles it. For example, regions A (3D) and B (2D) leave is3d
                // false and the axis fixed at (0, 0, 1).
                break;
              }
            }
          }
        }
        // Enabled and editable state are both set, together with enableAll, so a 2D selection
        // cannot change the axis.
        _axisVectorPanel.enableAll(is3d);
        _axisVectorPanel.setEnabled(is3d);
        _axisVectorPanel.setEditable(is3d);

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);
        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().
          getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);

        // Both rows are inserted at index 0, so the angle row ends up first, then the strut, then
        // the axis rows.
        List<List<? extends Component>> components = _axisVectorPanel.
                                                       getComponentList();
        components.add(0, Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(0, Arrays.asList((JComponent)angleLabel, _angleField));

        NeoGui.setVerticalLayout(this);
        this.setBorder(NeoGui.createTitledBorder(ROTATE_REGIONS));
        this.add(NeoGui.createGroupLayoutPanel(components,
                                               6,
                                               2));
        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER));
        this.add(NeoGui.minimumVerticalStrut());
        this.add(_coordSys);

        // A new selection re-expresses the axis editor in the chosen coordinate system, even when
        // editing is locked.
        _coordSys.addActionListener(
          new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            coordinateSystemChanged();
          }
        });

      }

      public void coordinateSystemChanged() {
        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
        _axisVectorPanel.resetCoordinateSystem(csys);
      }

      public void applyActionPerformed() {
        // Commits the typed axis values before they are validated and read.
        _axisVectorPanel.applyActionPerformed();
        if (_regions.size() > 0 && _axisVectorPanel.vectorIsValid() && _angleField.getCommitError() == null) {
          // The simulation is taken from the first region; rotateMesh still receives the whole
          // list, with the angle in SI.
          Region region = _regions.get(0);
          Simulation simulation = region.getSimulation();
          CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
          simulation.getRepresentationManager().rotateMesh(_regions,
                                                          _axisVectorPanel.getVector(),
                                                          _axisVectorPanel.
                                                            getUnitsVector(),
                                                          _angleField.getSIValue(),
                                                          csys);
        }
      }

      /**
       * Reset does nothing here.
       */
      public void resetActionPerformed() {
      }
    }
  }
}
