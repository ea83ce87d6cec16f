/*
 * Widget that owns an ordered list of child widgets and mirrors their handles into its own
 * properties under a list tag. Adding or removing a child rewrites that handle vector. When the
 * properties change, an observer re-sorts the local list to match the handle order found there, so
 * the stored order decides the list order. Finishing finishes and drops every child before
 * finishing this widget, and handle lookups search this widget first, then each child's subtree in
 * list order.
 */
package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;
import java.util.stream.Collectors;

import star.base.neo.NeoProperty;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.Widget;

public class DelegatingWidget<W extends Widget> extends Widget {
  private final String WIDGET_LIST_TAG = "WidgetList";
  ArrayList<W> widgetList = new ArrayList<W>();

  protected DelegatingWidget(ViewObjectRenderer viewObjectRenderer) {
    super(viewObjectRenderer);
    getChangedObservable()
        .addObserver(
            (o, arg) -> {
              NeoProperty props = getProperties();
              if (props.containsKey(WIDGET_LIST_TAG)) {
                Vector<Long> widgetListHandles = (Vector<Long>) props.getVector(WIDGET_LIST_TAG);
                // A child missing from the vector gets index -1 and sorts ahead of listed ones;
                // with handles [7, 3] the child with handle 7 comes first.
                widgetList.sort(
                    Comparator.comparingInt(
                        (Widget w) -> widgetListHandles.indexOf(w.getHandle())));
              }
            });
  }

  @Override
  public void finish() {
    // Make sure all child widgets are finished when this one finishes.
    for (Widget widget : widgetList) widget.finish();
    widgetList.clear();
    super.finish();
  }

  public void add(W widget) {
    widgetList.add(widget);
    updateWidgetList();
  }

  public void remove(W widget) {
    widgetList.remove(widget);
    updateWidgetList();
  }

  private void updateWidgetList() {
    Vector<Long> widgetHandles =
        new Vector<Long>(widgetList.stream().map(w -> w.getHandle()).collect(Collectors.toList()));
    NeoProperty props = getProperties();
    props.put(WIDGET_LIST_TAG, widgetHandles);
    setProperties(props);
  }

  @Override
  public Widget getWidget(long handle) {
    if (getHandle() == handle) return this;
    for (Widget w : widgetList) {
      Widget found = w.getWidget(handle);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
