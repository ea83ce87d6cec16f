/*
 * Maximum-value report; collocated values and table printing come from MinMaxReportBase, and this
 * class supplies only the localized title, loaded once at class initialization.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Maximum", hint = "Maximum value report")
public class MaxReport extends MinMaxReportBase {

  public MaxReport(ClientServerObjectKey key) {
    super(key);
  }

  @StarField("Maximum")
  private static final String MAX_REPORT_TITLE = Localizer.getField("MAX_REPORT_TITLE"); //"Maximum"

  @Override
  protected String getReportTitle() {
    return MAX_REPORT_TITLE;
  }
}
