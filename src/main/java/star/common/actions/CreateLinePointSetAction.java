/*
 * Supplies a LinePointSetCreatePanel to the point set creation flow inherited from
 * CreatePointSetAction.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.LinePointSetCreatePanel;

@StarAction(display="Line...")
public class CreateLinePointSetAction extends CreatePointSetAction
{
   public SourceEditorPanel createPanel(Simulation sim)
   {
      return new LinePointSetCreatePanel(sim);
   }
}
