/*
 * Reports the CPU time of the last solver iteration. It builds on the iterator time report base,
 * marks itself as not time based, and supplies a localized title.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.SimulationIteratorTimeReport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display="Solver Iteration CPU Time", hint="Reports the CPU time of last iteration")
public class IteratorCpuTimeReport
  extends SimulationIteratorTimeReport
{
  public IteratorCpuTimeReport(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Always false: the value is tied to solver iterations, not to physical time steps.
   */
  public boolean getIsTimeBased()
  {
    return false;
  }
  
  @StarField("Solver Iteration CPU Time")
  private static final String TITLE = Localizer.getField("TITLE");
  
  /**
   * The title is looked up through the localizer once, when the class loads.
   */
  protected String getReportTitle()
  {
    return TITLE;
  }
}
