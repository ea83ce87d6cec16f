/*
 * Minimum-value report; collocated values and table printing come from MinMaxReportBase, and this
 * class supplies only the localized title, loaded once at class initialization.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Minimum", hint = "Minimum value report")
public class MinReport extends MinMaxReportBase {

  public MinReport(ClientServerObjectKey key) {
    super(key);
  }

  @StarField("Minimum")
  private static final String MIN_REPORT_TITLE = Localizer.getField("MIN_REPORT_TITLE"); //"Minimum"

  @Override
  protected String getReportTitle() {
    return MIN_REPORT_TITLE;
  }
}
