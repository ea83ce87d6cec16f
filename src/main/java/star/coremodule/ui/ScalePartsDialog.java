/*
 * Shows a dialog that scales a collection of geometry parts by per-axis factors in a chosen
 * coordinate system. ScalePanel holds a one-row X/Y/Z factor editor, a "uniform" check box and a
 * coordinate-system combo box, with listeners that keep them consistent. While uniform is checked,
 * Y and Z copy X. Cylindrical and spherical systems relabel the axes, fix the angular factors at 1
 * and disable uniform mode. The dialog's Apply goes through onApply to applyActionPerformed, which
 * calls scaleParts on the first part's manager. The collection that call returns replaces the
 * stored parts, so the next Apply acts on it.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoGui;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.ui.StarDoubleField;
import star.common.ui.XYZPointEditor;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Scale Parts")
public class ScalePartsDialog extends ApplyCloseSimulationDialog {

  /**
   * Replaced by the result of each Apply, so repeated applies work on the collection returned by
   * the last scaleParts call.
   */
  private Collection<GeometryPart> _parts;
  /**
   * Owned by the dialog and passed into the factor editor; coordinateSystemChanged swaps their
   * text between X/Y/Z and R/θ/φ.
   */
  private JLabel _xlabel;
  private JLabel _ylabel;
  private JLabel _zlabel;

  public ScalePartsDialog(Collection<GeometryPart> parts) {
    _parts = parts;
  }

  protected SimulationPanel createPanel() {
    return new ScalePartsPanel();
  }

  private class ScalePartsPanel extends SimpleSimulationPanel {
    private ScalePanel _scalePanel;
    /**
     * Assigned inside the ScalePanel constructor, not here; the listeners read it only on user
     * events that come after construction.
     */
    private CoordinateSystemComboBox _coordSys;


    public ScalePartsPanel() {
      _scalePanel = new ScalePanel();
      add(_scalePanel);
      NeoGui.setVerticalLayout(this);

      // Apply starts enabled because the parts are fixed when the dialog is built; there is no
      // selection to wait for.
      enableApply(true);
    }

    public void onApply() {
      _scalePanel.applyActionPerformed();
    }

    private class ScalePanel extends NeoApplyResetPanel {
      @StarField("Scale Parts")
      private String SCALE_PARTS = Localizer.getField("SCALE_PARTS");
      @StarField("Scale Factor")
      private String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");
      @StarField("Scale all dimensions uniformly")
      private String SCALE_ALL_DIMS = Localizer.getField("SCALE_ALL_DIMS");
      @StarField("Coordinate System")
      private String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");
      @StarField("X")
      private final String X = Localizer.getField("X");
      @StarField("Y")
      private final String Y = Localizer.getField("Y");
      @StarField("Z")
      private final String Z = Localizer.getField("Z");
      @StarField("R")
      private final String R = Localizer.getField("R");
      @StarField("θ(deg)")
      private final String THETA = Localizer.getField("THETA");
      @StarField("φ(deg)")
      private final String PHI = Localizer.getField("PHI");

      private XYZPointEditor _scaleVectorPanel;
      private final JCheckBox _scaleAll;

      /**
       * Needs at least one part: on an empty collection, iterator().next() throws
       * NoSuchElementException.
       */
      public ScalePanel() {
        Simulation sim =
          _parts.iterator().next().getSimulation();



        String[] labels = new String [] { SCALE_FACTOR };

        _xlabel = new JLabel(X, SwingConstants.CENTER);
        _ylabel = new JLabel(Y, SwingConstants.CENTER);
        _zlabel = new JLabel(Z, SwingConstants.CENTER);

        // Row 0 of this editor holds the three factors, indices 0, 1 and 2; every later access
        // uses row 0.
        _scaleVectorPanel = new XYZPointEditor
          (1, labels, _xlabel, _ylabel, _zlabel);
        // Factors start at the identity (1, 1, 1), so applying without edits leaves the parts
        // unchanged in size.
        double[] initial = {1., 1., 1.};
        _scaleVectorPanel.setValue(0, initial);

        _scaleAll = NeoGui.createCheckBox(SCALE_ALL_DIMS, 65, true);
        _scaleAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              CoordinateSystem csys =
                (CoordinateSystem) _coordSys.getSelectedItem();
              // Uniform scaling is refused for curvilinear systems: the box is unchecked again,
              // and coordinateSystemChanged restores those systems' field states.
              if ((csys instanceof CylindricalCoordinateSystem) ||
                  (csys instanceof SphericalCoordinateSystem)) {
                _scaleAll.setSelected(false);
                coordinateSystemChanged();
              } else {
                // Y and Z are editable only when uniform is off. X is then copied into both in
                // either case, so (2, 3, 4) becomes (2, 2, 2) whether the box was checked or
                // unchecked.
                boolean uniform = _scaleAll.isSelected();
                _scaleVectorPanel.enablePoint(0, 1, !uniform);
                _scaleVectorPanel.enablePoint(0, 2, !uniform);
                double[] val = _scaleVectorPanel.getValue(0);
                val[1] = val[0];
                val[2] = val[0];
                _scaleVectorPanel.setValue(0, val);
              }
            }
          });

        // Matches the check box's initial checked state, so only X is editable at start.
        _scaleVectorPanel.enablePoint(0, 1, false);
        _scaleVectorPanel.enablePoint(0, 2, false);

        // Only the X field is watched. While uniform is on, each keystroke in X is mirrored into Y
        // and Z.
        StarDoubleField sdf = (StarDoubleField)
          _scaleVectorPanel.getFields(0).get(0);
        sdf.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
              // Insertions and removals both go through the same mirroring code.
              changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
              changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
              if (_scaleAll.isSelected()) {
                List<StarDoubleField>
                  fields = _scaleVectorPanel.getFields(0);
                // The raw text is copied, not a parsed number, so partial or invalid input in X
                // shows up in Y and Z too.
                String s = fields.get(0).getText();
                fields.get(1).setText(s);
                fields.get(2).setText(s);
              }
            }
          });

        _coordSys = new CoordinateSystemComboBox(sim);
        _coordSys.setEnabled(true);

        Collection<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
        // The combo box lists the tree of local coordinate systems held by the lab system's local
        // manager.
        allCoordSys.addAll(sim.getCoordinateSystemManager().
                           getLabCoordinateSystem().
                           getLocalCoordinateSystemManager().getObjectsTree());

        _coordSys.setCoordinateSystems(allCoordSys);

        NeoGui.setVerticalLayout(this);
        setBorder(NeoGui.createTitledBorder(SCALE_PARTS));
        add(NeoGui.createCenteredHorizontalBoxPanel(_scaleAll));
        add(NeoGui.unrelatedVerticalStrut());
        add(_scaleVectorPanel);
        add(NeoGui.unrelatedVerticalStrut());
        add(new JLabel(COORD_SYSTEM, SwingConstants.CENTER));
        add(NeoGui.minimumVerticalStrut());
        add(_coordSys);

        // Registered after the list is filled, so filling the combo box does not reach
        // coordinateSystemChanged.
        _coordSys.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              coordinateSystemChanged();
            }
          });
      }

      /**
       * Adjusts labels and editable fields to the selected system. In a Cartesian or lab system,
       * X/Y/Z are shown and all fields are editable unless uniform is on. In a cylindrical system,
       * the θ factor is forced to 1 and disabled while R and Z stay editable, so (2, 3, 4) becomes
       * (2, 1, 4). In a spherical system, both angular factors become 1 and only R stays editable.
       * Any other type only resets the labels.
       */
      public void coordinateSystemChanged() {
        CoordinateSystem csys =
          (CoordinateSystem) _coordSys.getSelectedItem();
        if ((csys instanceof CartesianCoordinateSystem) ||
            (csys instanceof LabCoordinateSystem)) {
          _xlabel.setText(X);
          _ylabel.setText(Y);
          _zlabel.setText(Z);
          _scaleAll.setEnabled(true);
          // With uniform on, Y and Z stay disabled because they mirror X.
          if (!_scaleAll.isSelected())
            _scaleVectorPanel.enableAll(true);
          _scaleAll.setEnabled(true);
        } else if (csys instanceof CylindricalCoordinateSystem) {
          _scaleAll.setSelected(false);
          _xlabel.setText(R);
          _ylabel.setText(THETA);
          _zlabel.setText(Z);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, true);
          double[] val = _scaleVectorPanel.getValue(0);
          val[1] = 1.;
          _scaleVectorPanel.setValue(0, val);
          _scaleAll.setEnabled(false);
        } else if (csys instanceof SphericalCoordinateSystem) {
          _xlabel.setText(R);
          _ylabel.setText(PHI);
          _zlabel.setText(THETA);
          _scaleAll.setSelected(false);
          _scaleVectorPanel.enablePoint(0, 1, false);
          _scaleVectorPanel.enablePoint(0, 2, false);
          double[] val = _scaleVectorPanel.getValue(0);
          val[1] = 1.;
          val[2] = 1.;
          _scaleVectorPanel.setValue(0, val);
          _scaleAll.setEnabled(false);
        } else {
          _xlabel.setText(X);
          _ylabel.setText(Y);
          _zlabel.setText(Z);
        }
      }

      public void applyActionPerformed() {
        // While any field holds an invalid value, Apply does nothing.
        if (!_scaleVectorPanel.valueIsValid(0)) return;
        // Re-copies X into Y and Z before the vector is read, so uniform mode always sends equal
        // factors, for example (1.5, 1.5, 1.5).
        if (_scaleAll.isSelected()) {
          double[] val = _scaleVectorPanel.getValue(0);
          val[1] = val[0];
          val[2] = val[0];
          _scaleVectorPanel.setValue(0, val);
        }
        // The empty check guards the iterator().next() call below; the part manager is taken from
        // the first part.
        if (_parts.size() > 0) {
          CoordinateSystem csys =
            (CoordinateSystem) _coordSys.getSelectedItem();
          GeometryPartManager gpm =
            _parts.iterator().next().getManager();
          // Scaling happens in the selected coordinate system. The returned collection becomes the
          // target of the next Apply.
          _parts = gpm.scaleParts(_parts, new DoubleVector(_scaleVectorPanel.getValue(0)),
                                  csys);
        }
      }

      /**
       * Reset does nothing; the fields keep their last values.
       */
      public void resetActionPerformed() {}
    }

  }
}
