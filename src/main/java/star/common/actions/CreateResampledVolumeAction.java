/*
 * Creates a resampled volume part, with no arguments, through the part manager and pairs it with
 * the resampled volume creation panel.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.ResampledVolumeCreatePanel;

@StarAction(display = "Resampled Volume...")
public class CreateResampledVolumeAction extends CreateSourceAction {

  protected Object manualCreate(Simulation sim) {
    return sim.getPartManager().createResampledVolumePart();
  }

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return new ResampledVolumeCreatePanel(sim);
  }
}
