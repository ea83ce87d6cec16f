/*
 * Supplies the histogram plot icon and builds an empty histogram plot through the plot manager for
 * the shared plot-creation action.
 */
package star.coremodule.actions;

import star.common.PlotManager;
import star.common.StarPlot;
import star.locale.annotation.StarAction;

@StarAction(display="Histogram Plot", hint="Create an empty histogram plot")
public class CreateHistogramPlotAction extends CreateStarPlotAction {

  @Override
  protected String iconResource() {
    return "star/coremodule/icons/histogramPlotIcon.gif";
  }

  @Override
  public StarPlot createSpecific() {
    // Create plot
    PlotManager pm = getPlotManager();
    // When no plot manager is available, null is returned instead of a plot.
    if (pm != null) {
      return pm.createHistogramPlot();
    }

    return null;
  }
}
