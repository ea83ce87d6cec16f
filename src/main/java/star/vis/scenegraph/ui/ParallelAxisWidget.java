/*
 * Axis widget for a parallel-coordinates axis that carries the axis's relative horizontal position
 * besides the bounds and lock flags handled by PlotAxisWidget. When the properties are complete
 * and no interaction is under way, bounds and position go together to the parallel axis manager as
 * a one-element vector.
 */
package star.vis.scenegraph.ui;

import java.util.Collections;
import java.util.Vector;

import star.base.neo.NeoProperty;
import star.common.AxisManager;
import star.common.ParallelAxis;
import star.common.ParallelAxisManager;

public class ParallelAxisWidget extends PlotAxisWidget<ParallelAxis> {
  private final String RELATIVE_X_POSITION_TAG = "RelativeXPosition";

  public ParallelAxisWidget(ParallelAxis axis) {
    super(axis);
  }

  @Override
  boolean hasValidProperties(NeoProperty props) {
    // A missing position key counts as invalid, so syncing waits until the position is present
    // along with the base keys.
    return super.hasValidProperties(props) && props.containsKey(RELATIVE_X_POSITION_TAG);
  }

  private double getRelativeXPosition(NeoProperty props) {
    return props.getDouble("RelativeXPosition");
  }

  /** Relative horizontal position of the axis. */
  public double getRelativeXPosition() {
    return getRelativeXPosition(getReadOnlyProperties());
  }

  ParallelAxisManager.AxisBoundsAndPosition getUpdatedAxisInfo(NeoProperty props) {
    AxisManager.AxisBounds theBounds = getUpdatedAxisBounds(props);
    double position = getRelativeXPosition(props);
    return new ParallelAxisManager.AxisBoundsAndPosition(position, theBounds);
  }

  /**
   * The change observer registered in PlotAxisWidget's constructor calls this override, so a
   * parallel axis always sends its position with its bounds, never bounds alone.
   */
  @Override
  void syncAxisToWidget(NeoProperty props) {
    if (!isInteracting(props) && hasValidProperties(props)) {
      ParallelAxisManager.AxisBoundsAndPosition fullInfo = getUpdatedAxisInfo(props);
      ((ParallelAxisManager) getPlotObject().getManager())
          .setAxesBoundsAndPositions(new Vector<>(Collections.singletonList(fullInfo)));
    }
  }
}
