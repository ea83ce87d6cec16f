/*
 * Plot selection widget using PlotSelectionWidget's hit handling unchanged.
 */
package star.vis.scenegraph.ui;

import star.common.StarPlot;

public class CartesianPlotSelectionWidget extends PlotSelectionWidget {

  public CartesianPlotSelectionWidget(StarPlot plot) {
    super(plot);
  }
}
