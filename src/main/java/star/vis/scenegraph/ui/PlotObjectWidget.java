/*
 * Serves as the base for widgets that stand for one client-server object inside a StarPlot. The
 * constructor attaches the widget to the plot's canvas collection renderer, stores the object's
 * key in the properties and resolves the root process node once. Mouse handling later uses that
 * node to select the object on a left press or to open its popup menu. Subclasses read their state
 * from the properties and gate on hasValidProperties, which at this level only requires a bounding
 * rect.
 */
package star.vis.scenegraph.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observer;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.StarPlot;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.vis.scenegraph.Widget;

/**
 * Base class for plot object widgets.
 */
public class PlotObjectWidget<T extends ClientServerObject> extends Widget {
  private final String BOUNDING_RECT_TAG = "BoundingRect";
  private final String INTERACTIVE_TAG = "Interactive";
  private final String PLOT_OBJECT_TAG = "PlotObjectKey";
  private final MouseClickListener mouseClickListener = new MouseClickListener();
  private final T plotObject;
  private final StarPlot parentPlot;
  private final RootProcessNode rootProcessNode;

  public PlotObjectWidget(T cso, StarPlot parent, String plotObjectKey) {
    super(parent.getCanvasCollectionRenderer());
    plotObject = cso;
    parentPlot = parent;
    // The process node is looked up through the plot's root object and kept for the popup menus
    // this widget raises.
    RootObject root = ApplicationManager.getSingleton().getRootObject(parentPlot);
    rootProcessNode = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    NeoProperty props = getProperties();
    props.put(PLOT_OBJECT_TAG, plotObjectKey);
    setProperties(props);
    addEventListener(mouseClickListener);
  }

  public final T getPlotObject() {
    return plotObject;
  }

  public void addObserver(Observer observer) {
    getChangedObservable().addObserver(observer);
  }

  boolean hasValidProperties(NeoProperty props) {
    return props.containsKey(BOUNDING_RECT_TAG);
  }

  DoubleVector getBoundingRect(NeoProperty props) {
    return props.getDoubleVector(BOUNDING_RECT_TAG);
  }

  /**
   * Returns the widget bounding rect.
   *
   * @return Double vector describing the bounding rect.
   */
  public DoubleVector getBoundingRect() {
    return getBoundingRect(getReadOnlyProperties());
  }

  /**
   * Sets whether the user can interact directly with the plot object on the chart.
   *
   * @param interactive Interactive status of plot object.
   */
  public void setInteractive(boolean interactive) {
    NeoProperty props = getProperties();
    props.put(INTERACTIVE_TAG, interactive);
    setProperties(props);
  }

  /** Mouse listener selecting the plot object or showing its popup menu. */
  public class MouseClickListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      // Only presses that getInterceptingWidget places on this widget are handled; all others go
      // to MouseAdapter's empty default.
      if ((PlotObjectWidget.this == getInterceptingWidget(e.getX(), e.getY()))) {
        // Left mouse button
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
          PlotObjectSelectionUtils.selectPlotObject(e, getPlotObject());
        } else if (e.isPopupTrigger())
          PlotObjectSelectionUtils.showPopupMenu(e, getPlotObject(), parentPlot, rootProcessNode);
        else super.mousePressed(e);
      } else super.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Popups are checked again on release because platforms differ on whether the press or the
      // release is the popup trigger.
      if (e.isPopupTrigger() && PlotObjectWidget.this == getInterceptingWidget(e.getX(), e.getY()))
        PlotObjectSelectionUtils.showPopupMenu(e, getPlotObject(), parentPlot, rootProcessNode);
      else super.mouseReleased(e);
    }
  };
}
