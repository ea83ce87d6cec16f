/*
 * Creates an implicit sphere part from emptySources with the value 1.0 and an origin at (0, 0, 0),
 * and supplies the sphere section editor panel for it.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.SphereSectionEditorPanel;

/**
 * Allows the user to create a sphere implicit geometry
 */
@StarAction(display = "Sphere...")
public class CreateSphereImplicitAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    // The origin is the three-component DoubleVector (0, 0, 0) that createImplicitPart takes.
    DoubleVector origin = new DoubleVector(new double[] {0.0, 0.0, 0.0});
    return sim.getPartManager().createImplicitPart(emptySources, 1.0, origin);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new SphereSectionEditorPanel(sim);
  }
}
