/*
 * A scalar report whose title is the localized text for a sum.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Sum", hint = "Sum report")
public class SumReport extends ScalarReport {

    public SumReport(final ClientServerObjectKey key) {
        super(key);
    }

    @StarField("Sum")
    private static final String SUM_REPORT_TITLE = Localizer.getField("SUM_REPORT_TITLE");

    @Override
    protected String getReportTitle() {
        return SUM_REPORT_TITLE;
    }

    @Override
    public boolean supportsSurfaceRep() {
        // isAssignableFrom is true only when the runtime class is SumReport itself, so a subclass
        // answers false.
        return getClass().isAssignableFrom(SumReport.class);
    }
}
