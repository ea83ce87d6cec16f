/*
 * Widget tied to a StarPlot only through the plot key PlotReferencingWidget records.
 */
package star.vis.scenegraph.ui;

import star.common.StarPlot;

public class CartesianPlotHoverEffectsWidget extends PlotReferencingWidget {
  public CartesianPlotHoverEffectsWidget(StarPlot owningChart) {
    super(owningChart);
  }
}
