package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * takes the average worker process communication time.
 */
@StarBean(display="Average Worker Communication Time", hint="average time spent in communication functions for worker processes")
public class AverageWorkerCommunicationTimeReport extends Report
{
  @StarField("Average Worker Communication Time")
  private static final String TITLE = Localizer.getField("TITLE");

  /**
   * a nested class which defines the text for the report.
   *
   */
  private class AverageWorkerCommunicationTimeReportPrinter extends Report.ReportPrinter
  {
    /**
     * Creates a new AverageWorkerCommunicationTimeReportPrinter object.
     */
    private AverageWorkerCommunicationTimeReportPrinter()
    {
      super();
    }

    /**
     * Prints the report title, value and units.
     */
    @Override
    public void print()
    {
      skip();

      // This prints one line of title, value and units after a skipped line. %f shows six decimal
      // places, so 0.5 prints as 0.500000.
      printfln("%s %f %s", AverageWorkerCommunicationTimeReport.this.getReportTitle(),
          AverageWorkerCommunicationTimeReport.this.getValue(), getUnitsString());
    }
  }

  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  public AverageWorkerCommunicationTimeReport(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the report printing interface.
   *
   * @return The report printing interface.
   */
  @Override
  protected Report.ReportPrinter getReportPrinter()
  {
    // A new printer is created on each call. It reads the title and value from this enclosing
    // report at print time.
    return new AverageWorkerCommunicationTimeReportPrinter();
  }

  /**
   * Returns the title of this report.
   *
   * @return The title of this report.
   */
  @Override
  protected String getReportTitle()
  {
    return TITLE;
  }

  /**
   * Gets the average worker communication time value.
   *
   * @return The average worker communication time value.
   */
  public double getValue()
  {
    // The value is the report monitor value. No averaging is done here.
    return getReportMonitorValue();
  }

  /**
   * Returns whether this object allows multiple instances.
   *
   * @return when true, allow multiple instances.
   * when false, allow only a single instance.
   */
  @Override
  @Internal
  public boolean allowsMultipleInstances()
  {
    // Only a single instance of this report is allowed.
    return false;
  }
}
