/*
 * Creates a scalar warp surface from emptySources with the factor 1.0 and the null field function,
 * and supplies the scalar warp creation panel for editing it.
 */
package star.common.actions;

import star.common.FieldFunction;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.ScalarWarpCreatePanel;

/**
 * Allows the user to create warp geometry
 */
@StarAction(display = "Scalar Warp...")
public class CreateScalarWarpAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    FieldFunction fun = sim.getFieldFunctionManager().getNullFunction();
    return sim.getPartManager().createScalarWarpSurface(emptySources, 1.0, fun);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new ScalarWarpCreatePanel(sim);
  }
}
