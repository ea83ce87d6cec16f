/*
 * Summary of a plot that looks up its hardcopy properties through the plot's update object.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.summary.ViewObjectSummary;

public class PlotSummary extends ViewObjectSummary {

  public PlotSummary( ClientServerObjectKey key ) {

    super(key);
  }

  public StarPlot getPlot() {

    return (StarPlot) getTargetObject();
  }

  @Override
  protected HardcopyProperties getHardcopyProperties() {

    // Stays null, and is returned as null, when the plot is not an UpdatePlot or has no
    // PlotUpdate.
    HardcopyProperties props = null;
    StarPlot plot = this.getPlot();
    if (plot instanceof UpdatePlot) {
      UpdatePlot updatePlot = (UpdatePlot) plot;
      PlotUpdate update = updatePlot.getPlotUpdate();
      if (update != null) {
        props = update.getHardcopyProperties();
      }
    }
    return props;
  }

}
