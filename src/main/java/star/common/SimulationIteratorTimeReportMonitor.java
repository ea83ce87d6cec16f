package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.base.report.ReportMonitor;
import star.base.report.SimulationIteratorTimeReport;
import star.base.report.SimulationIteratorTimeReportEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * SimulationIteratorTimeReportMonitor which is to be used in conjunction
 * with a SimulationIteratorTimeReport.
 */
@StarBean(display="Time Report Monitor",
      hint="Simulation Iterator Time Report Monitor",
      visualId="PerformanceMonitorIcon")
public class SimulationIteratorTimeReportMonitor extends ReportMonitor
{
  public SimulationIteratorTimeReportMonitor(ClientServerObjectKey key) {
    super(key);
  }
  
  @Override
  @StarBeanProperty(display="Time Report",
      hint="Simulation time report being monitored",
      editor=SimulationIteratorTimeReportEditor.class)
  public Report getReport() {
    // This override only attaches the bean metadata, so the report editor offers time reports.
    return super.getReport();
  }
  
  /* (non-Javadoc)
   * @see star.base.report.ReportMonitor#setReport(star.base.report.Report)
   */
  @Override
  public void setReport(Report report) {
    // Any other report type, and null, is rejected before the base class stores anything.
    if (!(report instanceof SimulationIteratorTimeReport)) {
      throw new IllegalArgumentException("Invalid report type, expected a SimulationIteratorTimeReport.");
    }
    super.setReport(report);
  }
  
  /**
   * Return true to indicate that the StarUpdate is empty.
   * SimulationIteratorTimeReportMonitor objects contain no child
   * objects when generating a StarUpdate.
   */
  @Override
  protected boolean isStarUpdateEmpty() {
    return true;
  }
  
  /**
   * Return an empty list of child objects to include in the StarUpdate 
   * XML output for this report monitor.
   * SimulationIteratorTimeReportMonitor objects report no child objects 
   * when generating a StarUpdate.
   */
  @Override
  protected Collection<Object> getStarUpdateChildren() {
    // A new empty Vector is returned on every call, so callers never share one list.
    return new Vector<Object>();
  }
}
