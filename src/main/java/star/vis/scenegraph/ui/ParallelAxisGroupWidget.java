package star.vis.scenegraph.ui;

import star.common.ParallelCoordinates;

/**
 * Axis group holding parallel-coordinate axis widgets.
 */
public class ParallelAxisGroupWidget extends AxisGroupWidget<ParallelAxisWidget> {

  public ParallelAxisGroupWidget(ParallelCoordinates parallelChart) {
    super(parallelChart);
  }
}
