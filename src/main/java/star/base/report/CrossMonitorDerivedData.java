/*
 * Monitor derived data that adds a second monitor, stored as a keyed reference under
 * "CrossInputData" and edited with a time-monitor editor.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.TimeMonitorEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Cross Monitor Derived Data", hint="A cross of datas derived from monitors")
public class CrossMonitorDerivedData extends MonitorDerivedData
{
  public CrossMonitorDerivedData(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Input Data 2", hint="The monitor from which a signal is extracted", editor=TimeMonitorEditor.class)
  public PlotableMonitor getCrossInputData()
  {
    // The cast assumes that whatever is stored under this key is a PlotableMonitor.
    return (PlotableMonitor)getClientServerObject("CrossInputData");
  }

  public void setCrossInputData(PlotableMonitor monitor)
  {
    set("CrossInputData", monitor);
  }
}
