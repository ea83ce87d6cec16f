/*
 * Statistic for the root mean square of the sample set; its printSpecific writes nothing for this
 * statistic.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
    display = "Root Mean Square",
    hint = "Root mean square value of the Sample Set"
)
public final class RootMeanSquareStatistic extends Statistic {
  public RootMeanSquareStatistic(ClientServerObjectKey key) {
    super(key);
  }

  protected void printSpecific(Report.ReportValueType rvt, Report.ReportPrinter printer) {
  }
}
