/*
 * Creates a threshold part, with no arguments, through the part manager and supplies the threshold
 * creation panel for editing it.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.ThresholdCreatePanel;

/**
 * Allows the user to create threshold geometry
 */
@StarAction(display = "Threshold...")
public class CreateThresholdAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    return sim.getPartManager().createThresholdPart();
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new ThresholdCreatePanel(sim);
  }
}
