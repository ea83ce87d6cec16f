/*
 * Filterable manager for co-temporal monitors; it reports PlotableMonitor as its managed type,
 * matching its generic parameter.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ManagerWithFilterModel;
import star.locale.annotation.StarBean;

@StarBean(display = "Co-temporal Monitors", hint = "Co-temporal Monitors")
public class MonitorCollection extends ManagerWithFilterModel<PlotableMonitor> {

  public MonitorCollection(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PlotableMonitor.class;
  }

}
