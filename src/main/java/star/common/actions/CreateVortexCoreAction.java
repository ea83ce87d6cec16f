/*
 * Creates a vortex core part driven by the Velocity field function and pairs it with its creation
 * panel. It can be enabled only for 3D simulations.
 */
package star.common.actions;

import star.common.FieldFunction;
import star.common.PartManager;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.VortexCoreCreatePanel;

@StarAction(display = "Vortex Core...")
public class CreateVortexCoreAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    // The field function is looked up by the name Velocity, so that name must exist in the field
    // function manager.
    FieldFunction fun = sim.getFieldFunctionManager().getFunction("Velocity");
    return sim.getPartManager().createVortexCorePart(emptySources, fun);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new VortexCoreCreatePanel(sim);
  }

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      PartManager pm = lookupObject(PartManager.class);
      // Starts false, so the action stays disabled unless the whole chain resolves: part manager
      // to simulation to representation manager. For example, a selection with no PartManager
      // leaves is3d false.
      boolean is3d = false;
      if (pm != null) {
        Simulation sim = pm.getSimulation();
        RepresentationManager rm = (sim != null) ? sim.getRepresentationManager() : null;
        if (rm != null) {
          is3d = rm.is3D();
        }
      }
      super.setEnabled(is3d);
    }
  }
}
