/*
 * Supplies the monitor plot icon and builds an empty monitor plot through the plot manager for the
 * shared plot-creation action.
 */
package star.coremodule.actions;

import star.common.PlotManager;
import star.common.StarPlot;
import star.locale.annotation.StarAction;

@StarAction(display="Monitor Plot", hint="Create an empty monitor plot")
public class CreateMonitorPlotAction extends CreateStarPlotAction {

  @Override
  protected String iconResource() {
    return "star/coremodule/icons/monitorPlotIcon.gif";
  }

  @Override
  public StarPlot createSpecific() {
    PlotManager pm = getPlotManager();
    // Without a plot manager, null is returned and no plot is created.
    if (pm != null) {
      return pm.createMonitorPlot();
    }

    return null;
  }
}
