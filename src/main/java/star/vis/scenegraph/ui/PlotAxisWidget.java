/*
 * Widget bound to one plot axis that pushes bounds edited on the widget side back to the axis. Its
 * properties carry a minimum and a maximum, each with a lock flag. Every change notification reads
 * them, and once all four keys and the bounding rect are present and no interaction is under way,
 * it builds one AxisBounds named after the axis and passes it to the axis manager. Subclasses
 * extend the required keys and the sync step.
 */
package star.vis.scenegraph.ui;

import java.util.Collections;
import java.util.Vector;

import star.base.neo.NeoProperty;
import star.common.Axis;
import star.common.AxisManager;

public class PlotAxisWidget<T extends Axis> extends PlotObjectWidget<T> {
  private final String LOCK_MAXIMUM_TAG = "LockMaximum";
  private final String LOCK_MINIMUM_TAG = "LockMinimum";
  private final String MAXIMUM_TAG = "Maximum";
  private final String MINIMUM_TAG = "Minimum";

  public PlotAxisWidget(T axis) {
    // The owning plot is reached through the axis's manager, and the axis key identifies the plot
    // object in the widget properties.
    super(axis, axis.getManager().getPlot(), axis.getObjectKeyAsString());
    getChangedObservable()
        .addObserver((o, arg) -> syncAxisToWidget(getReadOnlyProperties()));
  }
  
  @Override
  boolean hasValidProperties(NeoProperty props) {
    return super.hasValidProperties(props) &&
      props.containsKey(LOCK_MAXIMUM_TAG) &&
      props.containsKey(LOCK_MINIMUM_TAG) && 
      props.containsKey(MAXIMUM_TAG) &&
      props.containsKey(MINIMUM_TAG);
  }
  
  private boolean getLockMaximum(NeoProperty props) {
    return props.getBoolean(LOCK_MAXIMUM_TAG);
  }

  private boolean getLockMinimum(NeoProperty props) {
    return props.getBoolean(LOCK_MINIMUM_TAG);
  }

  private double getMaximum(NeoProperty props) {
    return props.getDouble(MAXIMUM_TAG);
  }

  private double getMinimum(NeoProperty props) {
    return props.getDouble(MINIMUM_TAG);
  }
  
  public boolean getLockMaximum() {
    return getLockMaximum(getReadOnlyProperties());
  }

  public boolean getLockMinimum() {
    return getLockMinimum(getReadOnlyProperties());
  }

  public double getMaximum() {
    return getMaximum(getReadOnlyProperties());
  }

  public double getMinimum() {
    return getMinimum(getReadOnlyProperties());
  }
  
  AxisManager.AxisBounds getUpdatedAxisBounds(NeoProperty props) {
    double min = getMinimum(props);
    double max = getMaximum(props);
    boolean lockMin = getLockMinimum(props);
    boolean lockMax = getLockMaximum(props);
    return new AxisManager.AxisBounds(((Axis) getPlotObject()).getPresentationName(), min, lockMin, max, lockMax);
  }

  void syncAxisToWidget(NeoProperty props) {
    // Changes arriving while the properties report an interaction, or before every required key is
    // present, are ignored rather than sent with partial bounds.
    if (!isInteracting(props) && hasValidProperties(props)) {
      AxisManager.AxisBounds theBounds = getUpdatedAxisBounds(props);
      ((Axis)getPlotObject()).getManager().setAxesBounds(new Vector<>(Collections.singletonList(theBounds)));
    }
  }
}
