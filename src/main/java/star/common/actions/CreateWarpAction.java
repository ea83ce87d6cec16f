/*
 * Creates a vector warp surface from emptySources with factor 1.0, the null field function, a
 * false flag and 0, and supplies the warp creation panel for it.
 */
package star.common.actions;

import star.common.FieldFunction;
import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.WarpCreatePanel;

/**
 * Allows the user to create warp geometry
 */
@StarAction(display = "Vector Warp...")
public class CreateWarpAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    FieldFunction fun = sim.getFieldFunctionManager().getNullFunction();
    return sim.getPartManager().createWarpSurface(emptySources, 1.0, fun, false, 0);
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new WarpCreatePanel(sim);
  }
}
