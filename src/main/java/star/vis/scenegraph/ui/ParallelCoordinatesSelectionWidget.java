/*
 * Plot selection widget using PlotSelectionWidget's hit handling unchanged.
 */
package star.vis.scenegraph.ui;

import star.common.StarPlot;

public class ParallelCoordinatesSelectionWidget extends PlotSelectionWidget {

  public ParallelCoordinatesSelectionWidget(StarPlot plot) {
    super(plot);
  }
}
