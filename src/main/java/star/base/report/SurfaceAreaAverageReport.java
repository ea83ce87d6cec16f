/*
 * A scalar report that differs from its base only in its bean metadata and in taking its title
 * from the localized surface area-average field.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Surface Area Average", hint = "Surface Area-weighted average report")
public class SurfaceAreaAverageReport extends ScalarReport {

    @StarField("Surface Area-average")
    private static final String SURFACE_AREA_AVERAGE = Localizer.getField("SURFACE_AREA_AVERAGE");

    public SurfaceAreaAverageReport(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    protected String getReportTitle() {
        return SURFACE_AREA_AVERAGE;
    }
}
