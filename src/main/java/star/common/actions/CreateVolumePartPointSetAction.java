/*
 * Plugs the volume-part creation panel into the shared point-set flow of CreatePointSetAction,
 * which docks the panel in a scene or shows it in a dialog.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.VolumePartPointSetCreatePanel;

/**
 * Creates a point set object
 */
@StarAction(display = "Volume Part...")
public class CreateVolumePartPointSetAction extends CreatePointSetAction {
  @Override
  public SourceEditorPanel createPanel(Simulation sim) {
    return new VolumePartPointSetCreatePanel(sim);
  }
}
