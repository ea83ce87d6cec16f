/*
 * Abstract plot whose data series live in one ordered object list under the DataSeriesOrder key,
 * edited through an orderable list editor. getDataSetCollection is final and returns that list, so
 * every subclass reports its series in the configured order.
 */
package star.common;

import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.DataSet;
import star.common.graph.ui.OrderableDataSetListPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Specialized Plot", hint = "A specialized plot",
          visualId = "PlotNodeIcon")
public abstract class SpecializedPlot extends StarPlot
{
  private static final String DATA_SERIES_ORDER = "DataSeriesOrder";

  public SpecializedPlot(ClientServerObjectKey key) {
    super(key);
  }

  @Internal
  public String getDataSeriesOrderTag() {
    return DATA_SERIES_ORDER;
  }

  @StarBeanProperty(display = "Data Series Order", 
                    hint="Order of all plot data series",
                    editor=OrderableDataSetListPropertyEditor.class,
                    expert=true)
  public List<DataSet> getDataSeriesOrder() {
    return getObjectVector(DATA_SERIES_ORDER);
  }

  public void setDataSeriesOrder(List <? extends DataSet> selected) {
    setObjectVector(DATA_SERIES_ORDER, selected);
    // Also signals the plot's general changed observable, so listeners of the plot itself, not
    // just of this property, learn of the reordering.
    this.getChangedObservable().notifyObservers();
  }

  /**
   * Overrides {@link StarPlot#getDataSetCollection()} and returns the data
   * series in their configured order.
   */
  @Override
  @Internal
  final public List<DataSet> getDataSetCollection() {
    return getDataSeriesOrder();
  }
}
