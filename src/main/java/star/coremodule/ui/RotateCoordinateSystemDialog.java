/*
 * Dialog that rotates a set of coordinate systems by an angle about an axis given in a chosen
 * reference system. RotatePanel takes its root object, angle units and the list of selectable
 * systems from the first system in the collection, so the collection must hold at least one system
 * when the panel is built. Apply runs from onApply to RotatePanel.applyActionPerformed. That
 * method commits the axis editor and, when the inputs are valid, hands every system to the local
 * coordinate system manager of the first one.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.LocalCoordinateSystemManager;
import star.common.RootObject;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Rotate Coordinate System")
public class RotateCoordinateSystemDialog extends ApplyCloseSimulationDialog {

  @StarField("Rotate Coordinate System")
  private final static String ROTATE_COORDINATE_SYSTEM = Localizer.getField("ROTATE_COORDINATE_SYSTEM");

  @StarField("Angle")
  private final static String ANGLE_FIELD = Localizer.getField("ANGLE_FIELD");

  @StarField("Axis")
  private final static String AXIS_FIELD = Localizer.getField("AXIS_FIELD");

  @StarField("Reference System")
  private final static String SYSTEM_FIELD = Localizer.getField("SYSTEM_FIELD");

  /**
   * Stored as given rather than copied.
   */
  private Collection<CoordinateSystem> _coordinateSystems;

  public RotateCoordinateSystemDialog(Collection<CoordinateSystem> theSystems) {
    super();

    _coordinateSystems = theSystems;
  }

  /**
   * Factory method for creating panel.
   */
  @Override
  protected SimulationPanel createPanel() {
    return new RotateCoordinateSystemPanel();
  }

  private class RotateCoordinateSystemPanel extends SimpleSimulationPanel {
    private RotatePanel _rotatePanel;
    
    public RotateCoordinateSystemPanel() {
      _rotatePanel = new RotatePanel();

      NeoGui.setVerticalLayout(this);

      add(_rotatePanel);

      // Apply is enabled from the start because the fields open with usable defaults: angle 0 and
      // axis (0, 0, 1).
      enableApply(true);
    }
    
    public void onApply() {
      _rotatePanel.applyActionPerformed();
    }
     

    private class RotatePanel extends NeoApplyResetPanel {
      private DoubleWithUnitsField _angle;

      private CoordinateEditorPanel _axisVectorPanel;

      private CoordinateSystemComboBox _coordComboBox;

      public RotatePanel() {
        // Uses the first system; on an empty standard collection, next() throws
        // NoSuchElementException.
        RootObject rootObject = ApplicationManager.getSingleton()
                                  .getRootObject((ClientServerObject) _coordinateSystems.iterator().next());

        // A dimension with only the angle exponent set to 1, so the preferred units looked up are
        // the root object's angle units.
        Dimensions dims = new Dimensions();
        dims.setAngle(1);
        Units units =
          rootObject.getUnitsManager().getPreferredUnits(dims.getDimensions());
        _angle = new DoubleWithUnitsField(0.0, units);

        _coordComboBox = new CoordinateSystemComboBox(rootObject);
        _coordComboBox.setEnabled(true);

        List<CoordinateSystem> coordSystems = new ArrayList<>();

        // The combo box offers the object tree of the lab system's local coordinate system
        // manager.
        coordSystems.addAll(rootObject.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
        _coordComboBox.setCoordinateSystems(coordSystems);

        // The default axis is the z unit vector, first expressed in the lab coordinate system.
        double[] axisVector = new double[] { 0.0, 0.0, 1.0 };
        _axisVectorPanel = new CoordinateEditorPanel(AXIS_FIELD, axisVector, rootObject,
                                              rootObject.getCoordinateSystemManager().
                                                getLabCoordinateSystem(), true, true);

        NeoGui.setVerticalLayout(this);

        this.setBorder(NeoGui.createTitledBorder(ROTATE_COORDINATE_SYSTEM));

        this.add(NeoGui.createNamedHorizontalPair(ANGLE_FIELD, 78, _angle));
        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(_axisVectorPanel);
        this.add(NeoGui.unrelatedVerticalStrut());
        this.add(new JLabel(SYSTEM_FIELD, SwingConstants.CENTER));
        this.add(NeoGui.minimumVerticalStrut());
        this.add(_coordComboBox);

        // Each new selection re-expresses the axis editor in the selected reference system.
        _coordComboBox.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            coordinateSystemChanged();
          }
        });

      }

      public void coordinateSystemChanged() {
        CoordinateSystem systemSelect = (CoordinateSystem)_coordComboBox.getSelectedItem();
        _axisVectorPanel.resetCoordinateSystem(systemSelect);
      }

      public void applyActionPerformed() {
        // Commits the typed axis values first, so vectorIsValid and getVector see the latest
        // input.
        _axisVectorPanel.applyActionPerformed();
        
                
        // If any check fails, apply returns without rotating anything and reports nothing.
        if (!_coordinateSystems.isEmpty() && _axisVectorPanel.vectorIsValid() && _angle.getCommitError() == null) {
         
          CoordinateSystem referenceSystem = (CoordinateSystem)_coordComboBox.getSelectedItem();

          // The first system's manager rotates the whole collection in one call, with the angle
          // converted to SI by getSIValue.
          LocalCoordinateSystemManager systemMgr =
            _coordinateSystems.iterator().next().getLocalCoordinateSystemManager();
          systemMgr.rotateLocalCoordinateSystems(_coordinateSystems,
                                                 _axisVectorPanel.getVector(),
                                                 _axisVectorPanel.getUnitsVector(),
                                                 _angle.getSIValue(),
                                                 referenceSystem);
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
