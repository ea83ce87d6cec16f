/*
 * Plot-creation action that makes an empty x-y plot through the current simulation's plot manager
 * and uses its own menu icon.
 */
package star.coremodule.actions;

import star.common.PlotManager;
import star.common.StarPlot;
import star.locale.annotation.StarAction;

@StarAction(display = "XY Plot", hint = "Create an empty x-y plot")
public class CreateXYPlotAction extends CreateStarPlotAction
{
  @Override
  protected String iconResource()
  { return "star/coremodule/icons/xyPlotIcon.gif"; }

  @Override
  public StarPlot createSpecific()
  {
    PlotManager pm = getPlotManager();
    // Without a plot manager null is returned, which makes the base action skip node activation.
    if (pm != null)
      return pm.createXYPlot();
    else
      return null;
  }
}
