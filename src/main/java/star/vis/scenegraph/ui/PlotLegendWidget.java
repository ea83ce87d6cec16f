/*
 * Keeps a multi-column legend's position in step with its widget. On each property change it reads
 * the bounding rect and an encoded location. When both are present and no interaction is running,
 * it passes the rect's first two values and the location to the legend.
 */
package star.vis.scenegraph.ui;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.ChartPositionOption;
import star.common.MultiColLegend;

/*
 * A widget to represent a StarPlot legend.
 */
public class PlotLegendWidget extends PlotObjectWidget<MultiColLegend>{
        
  private final String LOCATION_TAG = "Location";
  
  public PlotLegendWidget(MultiColLegend legend) {
    super(legend, legend.getPlot(), legend.getObjectKeyAsString());
    getChangedObservable().addObserver((o, arg) -> syncLegendToWidget());
  }

  @Override
  boolean hasValidProperties(NeoProperty props) {
    return super.hasValidProperties(props) && props.containsKey(LOCATION_TAG);
  }
  
  private ChartPositionOption.Type getLocation(NeoProperty props) {
    // The location is stored as an int and mapped back to its ChartPositionOption.Type element
    // through SerializableEnum.Utils.
    int location = props.getInt(LOCATION_TAG);
    return SerializableEnum.Utils.getElement(ChartPositionOption.Type.class, location);
  }
  
  /**
   * @return The location of the legend in the plot.
   */
  public ChartPositionOption.Type getLocation() {
    return getLocation(getReadOnlyProperties());
  }
  
  private void syncLegendToWidget() {
    NeoProperty props = getReadOnlyProperties();
    if (!isInteracting(props) && hasValidProperties(props)) {
      DoubleVector boundingRect = getBoundingRect(props);
      ChartPositionOption.Type location = getLocation(props);
      getPlotObject().setPositionInfo(boundingRect.elementAt(0), boundingRect.elementAt(1), location);
    }
  }
}
