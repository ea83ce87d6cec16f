package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Continuum;
import star.common.Dimensions;
import star.common.GeometryPart;
import star.common.ImportedVolume;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.CellPart;
import star.vis.CellSurfacePart;
import star.vis.ThresholdPart;

/**
 * Provides the support for a Volume Integral Report object which can
 * be used to calculate the volume integral of a field variable.
 *
 */
@StarBean(display = "Volume Integral", hint = "Volume integral report")
public class VolumeIntegralReport extends ScalarReport
{
    private VolumePartFilter vf;
    public VolumeIntegralReport(ClientServerObjectKey key)
    {
        super(key);

        vf = new VolumePartFilter();
        // Unlike the standard deviation and uniformity reports, this list also accepts
        // CellSurfacePart.
        vf.setSupportedTypes(new Class[] {Region.class, ThresholdPart.class,
        CellPart.class, GeometryPart.class, Continuum.class,
        ImportedVolume.class, CellSurfacePart.class});
        getParts().setFilter(vf);
    }

    @StarField("Volume Integral")
    private static final String VOLUME_INT_REPORT_TITLE =
        Localizer.getField("VOLUME_INT_REPORT_TITLE");

    @Override
    protected String getReportTitle()
    {
        return VOLUME_INT_REPORT_TITLE;
    }

    @Override
    public Dimensions getDimensions()
    {
        // we need to have the 3 extra dimensions for volume
        Dimensions dims = super.getDimensions();

        // Integrating over volume multiplies by length cubed, so the length exponent rises by 3; a
        // density with exponent -3 becomes 0.
        int length = 3 + dims.getLength();
        dims.setLength(length);

        return dims;
    }
}
