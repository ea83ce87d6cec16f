/*
 * Keeps two pieces of shared state: the lazily created axis group widget and the axis that is
 * currently highlighted. getWidgetAt asks the plot's renderer, targeting the axis group, which
 * axis lies under a point, and resolves the first returned axis key through the root object
 * registry. Highlighting sends a message to the renderer state of one axis, and
 * highlightAxisWidget clears the previous axis before marking a new one.
 */
package star.common;

import java.awt.Point;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.vis.scenegraph.ui.AxisGroupWidget;
import star.vis.scenegraph.ui.PlotAxisWidget;

/**
 * Adds hit-testing of axis widgets and tracks at most one highlighted axis. The widgets of its
 * axes are held in one axis group widget of the plot.
 */
@Internal
public abstract class AxisManagerWithWidget extends AxisManager {

  private static final String HIGHLIGHT_AXIS_MSG = "Highlight";
  private static final String AXIS_WIDGET_AT_QUERY = "AxisWidgetAt";
  private static final String AXIS_GROUP_WIDGET_TAG = "AxisGroup";
  private static final String AXIS_KEY_TAG = "AxisKey";

  public AxisManagerWithWidget(ClientServerObjectKey key) {
    super(key);
  }


  /**
   * Axis whose widget was last told to highlight, or null.
   */
  private Axis highlightedAxis = null;

  private AxisGroupWidget<PlotAxisWidget<?>> axisGroupWidget = null;

  /**
   * Adds the widget of an axis to the axis group widget, which is made for the plot on first use.
   */
  @Internal
  public void addWidgetToGroup(PlotAxisWidget<?> widget) {
    if (axisGroupWidget == null) {
      axisGroupWidget = new AxisGroupWidget<PlotAxisWidget<?>>(getPlot()) {};
    }
    axisGroupWidget.add(widget);
  }

  @Internal
  public Axis getWidgetAt(Point p) {
    NeoProperty queryArgs = new NeoProperty();

    queryArgs.put("TargetWidget", AXIS_GROUP_WIDGET_TAG);
    // The point is sent as a two-entry IntVector, x then y.
    queryArgs.put(AXIS_WIDGET_AT_QUERY, new IntVector(new int[]{p.x, p.y}));
    Vector<NeoProperty> resultProps = getPlot().getViewObjectRenderer()
        .queryDrawableRendererState(getPlot().getObjectKey().getObjectKeyAsString(), queryArgs);

    // Only the first result carrying an axis key is used; null is returned when no result has one.
    for (NeoProperty resultProp : resultProps) {
      if (resultProp.containsKey(AXIS_KEY_TAG)) {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        Axis axis = (Axis) resultProp.getObject(AXIS_KEY_TAG, root.getObjectRegistry());
        return axis;
      }
    }

    return null;
  }

  private void changeHighlight(Axis axis, boolean highlight) {
    NeoProperty msgArgs = new NeoProperty();
    msgArgs.put(HIGHLIGHT_AXIS_MSG, highlight);
    getPlot().getViewObjectRenderer().messageDrawableRendererState(axis.getObjectKey().getObjectKeyAsString(), msgArgs);
  }

  @Internal
  public void clearHighlightedAxis() {
    if (highlightedAxis != null) {
      changeHighlight(highlightedAxis, false);
      highlightedAxis = null;
    }
  }

  @Internal
  public void highlightAxisWidget(Axis axis) {
    // Compares references, so asking again for the same axis sends no messages. Passing null only
    // clears the current highlight.
    if (highlightedAxis != axis) {
      clearHighlightedAxis();
      highlightedAxis = axis;

      if (axis != null) {
        changeHighlight(axis, true);
      }
    }
  }

}
