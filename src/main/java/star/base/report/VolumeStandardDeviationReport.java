/*
 * Volume standard deviation report: a deviation report whose part list accepts regions, threshold
 * parts, cell parts, geometry parts, continua and imported volumes, but not cell surface parts.
 * VolumePartFilter admits threshold parts only when they are volumetric. Its title is the
 * localized "Volume Standard Deviation" string.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Continuum;
import star.common.GeometryPart;
import star.common.ImportedVolume;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.CellPart;
import star.vis.ThresholdPart;

/**
 * Provides a wrapper for support of the Volume Standard Deviation Report object.
 *
 */
@StarBean(display = "Volume Standard Deviation", hint = "Volume standard deviation report")
public class VolumeStandardDeviationReport extends DeviationReport
{
    private VolumePartFilter vf;

    public VolumeStandardDeviationReport(ClientServerObjectKey key)
    {
        super(key);

	    vf = new VolumePartFilter();
        vf.setSupportedTypes(new Class[] {Region.class, ThresholdPart.class,
        CellPart.class, GeometryPart.class, Continuum.class,
        ImportedVolume.class});
        // Installed in the constructor, so parts of other types are rejected from creation.
        getParts().setFilter(vf);
    }

    @StarField("Volume Standard Deviation")
    private static final String VOLUME_STANDARD_DEVIATION =
        Localizer.getField("VOLUME_STANDARD_DEVIATION");

    @Override
    protected String getReportTitle()
    {
        return VOLUME_STANDARD_DEVIATION;
    }
}
