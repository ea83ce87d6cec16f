/*
 * Mean statistic of a sample set; unlike the minimum and maximum statistics it extends Statistic
 * directly and prints nothing extra in printSpecific.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mean", hint = "Mean value of the Sample Set")
public final class MeanStatistic extends Statistic {

  public MeanStatistic(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  protected void printSpecific(Report.ReportValueType rvt, Report.ReportPrinter printer) {
    // Nothing to print.
  }
}
