/*
 * A deviation report limited to two-dimensional parts by a TwoDimensionalPartFilter set in the
 * constructor. It has a localized title and always reports support for a surface representation.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.TwoDimensionalPartFilter;

@StarBean(display = "Surface Standard Deviation", hint = "Surface standard deviation report")
public class SurfaceStandardDeviationReport extends DeviationReport {

    public SurfaceStandardDeviationReport(final ClientServerObjectKey key) {
        super(key);
        getParts().setFilter(new TwoDimensionalPartFilter());
    }

    @StarField("Surface Standard Deviation")
    private static final String SURFACE_STANDARD_DEVIATION = Localizer.getField("SURFACE_STANDARD_DEVIATION");

    @Override
    protected String getReportTitle() {
        return SURFACE_STANDARD_DEVIATION;
    }

    /**
     * Unlike SumReport, this answer does not depend on the runtime class, so subclasses also
     * return true.
     */
    @Override
    public boolean supportsSurfaceRep() {
        return true;
    }

}
