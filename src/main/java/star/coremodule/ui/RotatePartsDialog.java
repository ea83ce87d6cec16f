/*
 * Dialog that rotates geometry parts by an angle about an axis given in a chosen coordinate
 * system. The constructor copies the parts. RotatePanel takes the simulation, angle units, default
 * lab coordinate system and combo list from the first part, so there must be at least one part.
 * update stores the simulation process node. Apply rotates through the first part's manager,
 * replaces the stored parts with the collection returned by rotateParts, and selects their nodes
 * under the stored process node.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Rotate Parts")
public class RotatePartsDialog extends ApplyCloseSimulationDialog {

  @StarField("Axis Vector")
  private final static String AXIS_FIELD = Localizer.getField("AXIS_FIELD");

  @StarField("Angle")
  private final static String ANGLE_FIELD = Localizer.getField("ANGLE_FIELD");

  @StarField("Coordinate System")
  private final static String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

  @StarField("Rotate Parts")
  private final static String ROTATE_PARTS = Localizer.getField("ROTATE_PARTS");

  private Collection<GeometryPart> _parts;
  /**
   * Stays null until update is called; apply passes whatever is stored here to selectNodesFor.
   */
  private SimulationProcessNode simProcessNode = null;

  public RotatePartsDialog(Collection<GeometryPart> prts){
    super();

    // A private copy, so this field can later be reassigned to the rotated parts without touching
    // the caller's collection.
    _parts = new ArrayList<>(prts);
  }

  /**
   * Factory method for creating panel.
   */
  @Override
  protected SimulationPanel createPanel() {
    return new RotatePartsPanel();
  }

  private class RotatePartsPanel extends SimpleSimulationPanel {

    private RotatePanel _rotatePanel;

    public RotatePartsPanel() {
      _rotatePanel = new RotatePanel();
      
      NeoGui.setVerticalLayout(this);

      add(_rotatePanel);

      enableApply(true);
    }
    
    public void onApply() {
      _rotatePanel.applyActionPerformed();
    }


    /**
     * Keeps the process node of the given object for selecting parts after a rotation.
     */
    @Override
    public void update(SimulationProcessObject obj)
    {
       simProcessNode = obj.getSimulationProcessNode();
    }

    private class RotatePanel extends NeoApplyResetPanel {
      private CoordinateEditorPanel _axisVectorPanel;

      private DoubleWithUnitsField _angleField;

      private CoordinateSystemComboBox _coordSys;


      public RotatePanel() {
        // Uses the first part; on an empty list, next() throws NoSuchElementException.
        GeometryPart gp = _parts.iterator().next();
        Simulation sim = gp.getSimulation();

        // Angle-only dimension, so the preferred units are the simulation's angle units; the field
        // starts at 0.0 in them.
        Dimensions dims = new Dimensions();
        dims.setAngle(1);
        Units units =
          sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        _angleField = new DoubleWithUnitsField(0.0, units);
        // The label is created separately so it can share a grid row with the angle field.
        JLabel angleLabel = NeoGui.createLabeledComponent(ANGLE_FIELD, 78, _angleField);

        // The default axis is (0, 0, 1) in the lab coordinate system.
        double[] vectorValue = new double[] { 0.0, 0.0, 1.0 };
        _axisVectorPanel = new CoordinateEditorPanel(AXIS_FIELD, vectorValue, sim,
                                               sim.getCoordinateSystemManager().
                                                 getLabCoordinateSystem(), true,
                                               false);

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);
        List<CoordinateSystem> allCoordSys = new ArrayList<>();
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().
          getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);

        // Both rows are inserted at index 0, so the later insert comes first. The grid reads:
        // angle row, then the strut, then the axis editor's own rows.
        List<List<? extends Component>> components = _axisVectorPanel.
                                                       getComponentList();
        components.add(0, Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(0, Arrays.asList((JComponent)angleLabel, _angleField));

        NeoGui.setVerticalLayout(this);
        this.setBorder(NeoGui.createTitledBorder(ROTATE_PARTS));
        this.add(NeoGui.createGroupLayoutPanel(components,
                                               6,
                                               2));
        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER));
        this.add(NeoGui.minimumVerticalStrut());
        this.add(_coordSys);

        // Changing the selection re-expresses the axis editor in the selected coordinate system.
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

        // If any check fails, nothing is rotated.
        if (_parts.size() > 0 && _axisVectorPanel.vectorIsValid() && _angleField.getCommitError() == null) {
          CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();

          GeometryPart part = _parts.iterator().next();

          GeometryPartManager gpm = part.getManager();

          // The result replaces _parts, so a later Apply acts on the parts that rotateParts
          // returned. The angle is passed in SI.
          _parts = gpm.rotateParts(_parts, _axisVectorPanel.getVector(), _axisVectorPanel.getUnitsVector(), 
                                             _angleField.getSIValue(), csys);

          // Selects the returned parts under the node stored by update.
          StarBeanNode.selectNodesFor(simProcessNode, _parts);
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
