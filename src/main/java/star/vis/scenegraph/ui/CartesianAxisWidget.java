/*
 * Axis widget for a Cartesian2DAxis, using PlotAxisWidget's bounds syncing unchanged.
 */
package star.vis.scenegraph.ui;

import star.common.Cartesian2DAxis;

public class CartesianAxisWidget extends PlotAxisWidget<Cartesian2DAxis> {

  public CartesianAxisWidget(Cartesian2DAxis axis) {
    super(axis);
  }
}
