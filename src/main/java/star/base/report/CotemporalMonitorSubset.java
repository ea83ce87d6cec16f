/*
 * Stores the co-temporal monitor a report draws its value from and presents it to the editor as a
 * single-choice selector. Unlike the collocated field function holder, it keeps no selection as
 * plain null rather than a sentinel. getCotemporalMonitorInput passes the owning report, read from
 * the "Report" child, to the selector as filter context. setCotemporalMonitorInput writes back the
 * first chosen monitor.
 */
package star.base.report;

import java.util.Collection;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Holds the co-temporal monitor from which a report retrieves its value.
 */
@StarBean(display = "Co-temporal Monitor",
hint = "Co-temporal Monitor from which the value will be retrieved")
public class CotemporalMonitorSubset extends ClientServerObject
{
  private static final String _monitorTag = "CotemporalMonitor";
  private static final String _reportTag = "Report";
  /**
   * Key under which the report is placed in the selector's context map.
   */
  private static final String _cotemporalReportValueProviderTag = "AbstractCotemporalReportValueProvider";


  public CotemporalMonitorSubset(ClientServerObjectKey key) { super(key); }

  /**
   * Returns the currently selected co-temporal monitor.
   * @return The selected <code>PlotableMonitor</code>, or null if none is selected
   */
  public PlotableMonitor getCotemporalMonitor() 
  { return (PlotableMonitor) getClientServerObject(_monitorTag); }

  /**
   * Sets the co-temporal monitor; null clears the selection.
   */
  public void setCotemporalMonitor(PlotableMonitor monitor) 
  { set(_monitorTag, monitor); }

  /**
   * Returns the current report
   */
  private Report getReport() 
  { return (Report) getClientServerObject(_reportTag); }

  /**
   * Builds a new selector on each call over the co-temporal monitors filter model of this object's
   * root. The selector is pre-set to the stored monitor and limited to one choice.
   */
  @StarBeanProperty(display = "Co-temporal Monitor",
  hint = "Co-temporal Monitor from which the value will be obtained")
  public ObjectSelectorInput getCotemporalMonitorInput() 
  { 
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);

    // the report is passed to the selector filter as context
    NeoProperty context = new NeoProperty();
    context.put(_cotemporalReportValueProviderTag, getReport());

    PlotableMonitor selectedMonitor = getCotemporalMonitor();

    ModelDescriptor descriptor = 
      new SelectorDescriptor.Builder(root, FilterModel.CotemporalMonitorsFilterModel)
      .selected(selectedMonitor)
      .selectionType(ModelDescriptor.SelectionType.Single)
      .contextMap(context)
      .build();

    return new ObjectSelectorInput(descriptor);
  }

  public void setCotemporalMonitorInput(ObjectSelectorInput v)
  { 
    // The first selected monitor is stored, or null when the selection is empty, which clears the
    // choice.
    Collection<PlotableMonitor> selected = v.getAllSelectedInstances();
    Iterator<PlotableMonitor> itr = selected.iterator();
    setCotemporalMonitor(itr.hasNext() ? itr.next() : null);
  }
}
