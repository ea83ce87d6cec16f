/*
 * Plot-referencing widget for a ParallelCoordinates chart, storing only the chart's key in its
 * properties.
 */
package star.vis.scenegraph.ui;

import star.common.ParallelCoordinates;

public class ParallelCoordinatesHoverEffectsWidget extends PlotReferencingWidget {
  public ParallelCoordinatesHoverEffectsWidget(ParallelCoordinates owningChart) {
    super(owningChart);
  }
}
