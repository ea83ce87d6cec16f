/*
 * Supplies a PartPointSetCreatePanel to the point set creation flow inherited from
 * CreatePointSetAction.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.PartPointSetCreatePanel;

@StarAction(display="Part...")
public class CreatePartPointSetAction extends CreatePointSetAction
{
   public SourceEditorPanel createPanel(Simulation sim)
   {
      return new PartPointSetCreatePanel(sim);
   }
}
