/*
 * A weighted average report whose parts group filters for two-dimensional parts, with the
 * localized "Surface Average" title.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.TwoDimensionalPartFilter;

/**
 * This class provides Area Average Report functionality.
 */
@StarBean(display = "Surface Average", hint = "Surface average report")
public class AreaAverageReport extends WeightedAverageReport {
    public AreaAverageReport(ClientServerObjectKey key) {
        super(key);
        // The filter is installed in the constructor, before any parts are assigned.
        getParts().setFilter(new TwoDimensionalPartFilter());
    }

    @StarField("Surface Average")
    private static final String SURFACE_AVERAGE = Localizer.getField("SURFACE_AVERAGE");

    @Override
    protected String getReportTitle() {
        return SURFACE_AVERAGE;
    }

    /**
     * Declares support for the surface representation.
     */
    @Override
    public boolean supportsSurfaceRep() {
        return true;
    }
}
