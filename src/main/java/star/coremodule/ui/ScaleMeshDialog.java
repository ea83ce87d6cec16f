/*
 * Shows a dialog that scales the mesh of chosen regions by one uniform factor in the lab
 * coordinate system. The first call to update builds the region selector and the factor field;
 * later calls only reset the selection to every region in the simulation. The Apply button is
 * enabled only while at least one region is selected. On Apply, onApply turns the single factor
 * into a three-component vector and passes it, with the selected regions, to the representation
 * manager's scaleMesh.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Scale Mesh")
public class ScaleMeshDialog extends ApplyCloseSimulationDialog {

  protected SimulationPanel createPanel() {
    return new ScaleMeshPanel();
  }

  @StarField("Scale Factor")
  private static final String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");

  private class ScaleMeshPanel extends SimpleSimulationPanel {
    private StarDoubleField _scaleField;
    private ObjectSelector _selector = null;
    private Simulation _sim = null;


    public ScaleMeshPanel() {
      _scaleField = new StarDoubleField(6, 1.);
    }

    public void update(SimulationProcessObject simDataObj) {
      // A null selector marks the first call, so the layout and listener are built once; later
      // calls reuse the same panel and only reselect all regions.
      if (_selector == null) {
        setLayout(new BorderLayout(0, 12));

        _sim = simDataObj.getSimulation();

        // The descriptor preselects every region, so the dialog opens with all regions chosen and
        // Apply enabled.
        SelectorDescriptor descriptor =
          new SelectorDescriptor.Builder(_sim, FilterModel.RegionsFilterModel)
                                .selected(_sim.getRegionManager().getRegions())
                                .build();
        _selector = new ObjectSelector(descriptor);
        // Keeps Apply in step with the selection, so scaling is never requested with an empty
        // region list.
        _selector.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e) {
              enableApply(_selector.hasSelection());
            }
          });
        // The listener only reacts to later changes, so the initial enabled state is set here.
        enableApply(_selector.hasSelection());
        add(_selector, BorderLayout.CENTER);

        add(NeoGui.createCenteredHorizontalBoxPanel(
            NeoGui.createNamedHorizontalPair
            (SCALE_FACTOR, 83, _scaleField)), BorderLayout.SOUTH);
      } else
        _selector.setSelected(_sim.getRegionManager().getRegions());
    }

    public void onApply() {
      // The one factor is repeated for all three axes; for example 2.0 becomes (2.0, 2.0, 2.0).
      Double scale = new Double(_scaleField.getDoubleValue());

      Vector scaleVector = new Vector(3);
      scaleVector.add(scale);
      scaleVector.add(scale);
      scaleVector.add(scale);

      // Scaling always uses the lab coordinate system; this dialog offers no choice of system.
      CoordinateSystem csys = _sim.getCoordinateSystemManager().getLabCoordinateSystem();
      _sim.getRepresentationManager().scaleMesh
        (new Vector(SelectorUtils.createObjects(_sim, _selector.getSelected())),
         scaleVector, csys);
    }
  }
}
