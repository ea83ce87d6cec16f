/*
 * Plugs the table-based creation panel into the shared flow of CreatePointSetAction, which decides
 * whether the panel docks in a scene or opens in a dialog.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.TablePointSetCreatePanel;

/**
 * Creates a point set object
 */
@StarAction(display = "Table...")
public class CreateTablePointSetAction extends CreatePointSetAction {
  @Override
  public SourceEditorPanel createPanel(Simulation sim) {
    return new TablePointSetCreatePanel(sim);
  }
}
