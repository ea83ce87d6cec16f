/*
 * Supplies a LatticePointSetCreatePanel to the point set creation flow inherited from
 * CreatePointSetAction.
 */
package star.common.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.ui.LatticePointSetCreatePanel;

@StarAction(display="Lattice...")
public class CreateLatticePointSetAction extends CreatePointSetAction
{
   public SourceEditorPanel createPanel(Simulation sim)
   {
      return new LatticePointSetCreatePanel(sim);
   }
}
