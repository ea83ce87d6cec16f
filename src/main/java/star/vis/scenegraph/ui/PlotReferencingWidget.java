/*
 * Widget attached to a StarPlot's canvas collection renderer that stores the plot's object key in
 * its properties and keeps the plot for subclasses.
 */
package star.vis.scenegraph.ui;

import star.base.neo.NeoProperty;
import star.common.StarPlot;
import star.vis.scenegraph.Widget;

public class PlotReferencingWidget extends Widget {
  private final String PLOT_TAG = "PlotKey";
  private StarPlot plot;

  protected PlotReferencingWidget(StarPlot owningPlot) {
    super(owningPlot.getCanvasCollectionRenderer());
    plot = owningPlot;
    NeoProperty props = getProperties();
    props.put(PLOT_TAG, owningPlot.getObjectKeyAsString());
    setProperties(props);
  }

  /**
   * @return The widget's parent StarPlot.
   */
  protected final StarPlot getPlot() {
    return plot;
  }
}
