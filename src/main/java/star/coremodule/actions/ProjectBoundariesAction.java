/*
 * Offers a dialog that projects the selected boundaries onto a plane, and enables itself only when
 * the current selection suits that. createDialog hands the selected Boundary objects to the
 * dialog. setEnabled turns any request to enable into a check of the simulation's representation
 * manager and of each selected boundary.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ProjectBoundariesDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Project to Plane...")
public class ProjectBoundariesAction extends DialogAction {

  /**
   * @see star.coremodule.actions.DialogAction#createDialog()
   */
  @Override
  protected BasicDialog createDialog() {
    return new ProjectBoundariesDialog(lookupObjects(Boundary.class));
  }

  /**
   * Determines whether a project can be performed on the selected boundaries.
   */
  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      // Check whether the selected boundaries could be projected to a common
      // plane.
      SimulationProcessObject spo = getSimulationProcessObject();
      // repManager stays null when there is no simulation process object or no simulation, and
      // that disables the action.
      RepresentationManager repManager = null;
      if (spo != null) {
        Simulation sim = spo.getSimulation();
        if (sim != null) {
          repManager = sim.getRepresentationManager();
        }
      }
      if (repManager == null) {
        super.setEnabled(false);
        return;
      }

      Collection<Boundary> boundaries = lookupObjects(Boundary.class);
      // The first boundary that is an interface boundary, or whose region no representation
      // describes, disables the action and ends the scan.
      for (Boundary boundary : boundaries) {
        if (boundary instanceof InterfaceBoundary) {
          super.setEnabled(false);
          return;
        } else if (!repManager.hasRepresentationDescribing(
          boundary.getRegion())) {
          super.setEnabled(false);
          return;
        }
      }

      // An empty selection disables the action; otherwise every selected boundary has passed both
      // checks.
      super.setEnabled(boundaries.isEmpty() ? false : true);
      return;
    }
  }
}
