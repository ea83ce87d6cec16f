/*
 * Creates a point part through the simulation's part manager from emptySources, placed at the
 * origin, and supplies a point probe editor panel for it.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.PointProbeEditorPanel;

/**
 * Allows the user to create a Point geometry
 */
@StarAction(display = "Point...")
public class CreatePointAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    // The new point starts at (0, 0, 0), in the three-component DoubleVector form createPointPart
    // takes.
    DoubleVector pt = new DoubleVector(new double[] {0.0, 0.0, 0.0});
    return sim.getPartManager().createPointPart(emptySources, pt);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new PointProbeEditorPanel(sim);
  }
}
