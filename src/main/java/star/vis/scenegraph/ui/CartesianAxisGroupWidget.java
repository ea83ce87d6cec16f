/*
 * Axis group widget for a chart whose children are CartesianAxisWidget instances.
 */
package star.vis.scenegraph.ui;

import star.common.StarPlot;

public class CartesianAxisGroupWidget extends AxisGroupWidget<CartesianAxisWidget> {

  public CartesianAxisGroupWidget(StarPlot owningPlot) {
    super(owningPlot);
  }
}
