/*
 * Groups the axis widgets of one chart under a DelegatingWidget drawn by the chart's canvas
 * collection renderer. The constructor stores the chart's object key in the widget properties and
 * installs a key listener, so the chart's bounds are reset from this widget's keyboard events.
 */
package star.vis.scenegraph.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import star.base.neo.NeoProperty;
import star.common.StarPlot;
import star.vis.scenegraph.Widget;

public class AxisGroupWidget<W extends Widget> extends DelegatingWidget<W> {
  private final String OWNING_CHART_TAG = "OwningChartKey";
  private final KeyboardListener keyboardListener = new KeyboardListener();
  private StarPlot plot;

  protected AxisGroupWidget(StarPlot owningChart) {
    super(owningChart.getCanvasCollectionRenderer());
    plot = owningChart;
    NeoProperty props = getProperties();
    // The property set is read, edited and written back through setProperties, the pattern every
    // widget here uses to publish values.
    props.put(OWNING_CHART_TAG, owningChart.getObjectKeyAsString());
    setProperties(props);

    // Any key press resets the chart bounds.
    addEventListener(keyboardListener);
  }

  private class KeyboardListener extends KeyAdapter {

    @Override
    public void keyPressed(KeyEvent e) {
      if (plot != null) {
        plot.resetChartBounds();
      }
    }
  }
}
