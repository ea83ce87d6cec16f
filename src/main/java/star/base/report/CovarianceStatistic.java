package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Calculate covariance of the sample set
 *
 */
@StarBean(display = "Covariance",
          hint = "Covariance value of the Sample Set")
public final class CovarianceStatistic extends TwoMonitorStatistic
{
  /**
   * Constructor used for Neo.
   */
  public CovarianceStatistic(ClientServerObjectKey key)
  { super(key); }

  /**
   * Empty override: this statistic adds no lines of its own to the printed report.
   */
  @Override
  protected void printSpecific(Report.ReportValueType rvt, Report.ReportPrinter printer)
  {}  // No report specific information.

}
