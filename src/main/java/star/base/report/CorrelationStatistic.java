package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Statistic to calculate the correlation of two expressions
 *
 */
@StarBean(display = "Correlation",
          hint = "Correlation Coefficient value of the Sample Set")
public final class CorrelationStatistic extends TwoMonitorStatistic
{
  /**
   * Constructor used for Neo.
   */
  public CorrelationStatistic(ClientServerObjectKey key)
  { super(key); }

  /**
   * Empty override: this statistic adds no lines of its own to the printed report.
   */
  @Override
  protected void printSpecific(Report.ReportValueType rvt, Report.ReportPrinter printer)
  {}  // No report specific information.

}
