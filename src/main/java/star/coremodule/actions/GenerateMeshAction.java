/*
 * Base for mesh-generation actions. Enabling is refused while the simulation holds a
 * SurfaceMeshWidgetBase, and is otherwise allowed only when a simulation exists and reports that
 * it is meshing.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.meshing.SurfaceMeshWidgetBase;

public abstract class GenerateMeshAction extends ActiveSimulationAction {

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      SimulationProcessObject spo = this.getSimulationProcessObject();
      if (spo != null && spo.getSimulation() != null && spo.getSimulation().has(SurfaceMeshWidgetBase.class) != null) {
        super.setEnabled(false);
        return;
      }
      super.setEnabled(spo != null && spo.getSimulation() != null && spo.getSimulation().isMeshing());
    }
  }
}
