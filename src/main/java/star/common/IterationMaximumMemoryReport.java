/*
 * Reports the maximum memory used during an iteration, taking its value from the report monitor.
 * The inner printer writes that value with the title and units. The choice of metric goes through
 * a MemoryReportMetricOption child looked up by name. The sampling frequency is a plain int
 * property whose setter raises a change event.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Maximum Memory Report", hint="Iterations maximum memory use")
public class IterationMaximumMemoryReport
  extends Report
{
  @StarField("Maximum Memory Use During Iteration")
  private static final String TITLE = Localizer.getField("TITLE");
  /**
   * Property key for the metric option child; it matches the literal used by
   * getMemoryReportMetricOption.
   */
  private static final String MEMORY_REPORT_METRIC_OPTION = "MemoryReportMetricOption";
  /**
   * Property key matching the literal read by getSamplingFrequency and written by
   * setSamplingFrequency.
   */
  private static final String SAMPLING_FREQUENCY = "SamplingFrequency";
  
  /**
   * An inner, non-static class, so print can reach the enclosing report's title and value.
   */
  private class IterationMaximumMemoryReportPrinter
    extends Report.ReportPrinter
  {
    private IterationMaximumMemoryReportPrinter()
    {
      super();
    }
    
    public void print()
    {
      skip();
      // The %f format always prints six decimals, for example a value of 1024.5 is printed as
      // 1024.500000, followed by the units string.
      printfln("%s %f %s", IterationMaximumMemoryReport.this.getReportTitle(), IterationMaximumMemoryReport.this.getValue(), getUnitsString());
    }
  }
  
  public IterationMaximumMemoryReport(ClientServerObjectKey key)
  {
    super(key);
  }
  
  protected Report.ReportPrinter getReportPrinter()
  {
    return new IterationMaximumMemoryReportPrinter();
  }
  
  protected String getReportTitle()
  {
    return TITLE;
  }
  
  public double getValue()
  {
    return getReportMonitorValue();
  }
  
  public MemoryReportMetricOption getMemoryReportMetricOption()
  {
    return (MemoryReportMetricOption)getClientServerObject("MemoryReportMetricOption");
  }
  
  /**
   * The displayed metric is read from and written to the option child, so this report keeps no
   * copy of the selection.
   */
  @StarBeanProperty(display="Metric Type", hint="Memory metric to report", link="MemoryReportMetricOption")
  public EnumeratedOptionInput getSelectedMemoryMetricOption()
  {
    return getMemoryReportMetricOption().getSelectedInput();
  }
  
  public void setSelectedMemoryMetricOption(EnumeratedOptionInput newValue)
  {
    getMemoryReportMetricOption().setSelectedInput(newValue);
  }
  
  @StarBeanProperty(expert=true, display="Sampling Frequency", hint="The frequency at which the system is probed for memory consumption. Applies to all Memory Reports")
  public int getSamplingFrequency()
  {
    return getInt("SamplingFrequency");
  }
  
  public void setSamplingFrequency(int freq)
  {
    set("SamplingFrequency", freq);
    // Uses this class's override, so observers of the changed observable are notified as well.
    firePropertyChange("SamplingFrequency");
  }
  
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity match on the option child, so it journals as a call on this report. Every other
    // child falls through to the base class.
    if (child == getMemoryReportMetricOption()) {
      j = j + "getMemoryReportMetricOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Notification comes after the base event, so both listener kinds see the new state.
   */
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }
}
