/*
 * Volume average report: a weighted average report whose part list accepts regions, threshold
 * parts, cell parts, geometry parts, continua, imported volumes and cell surface parts. Threshold
 * parts are admitted only when VolumePartFilter finds them volumetric. Its title is the localized
 * "Volume Average" string.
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
import star.vis.CellSurfacePart;
import star.vis.ThresholdPart;

/**
 * Provides the support for a Volume Average Report object which can
 * be used to calculate the volume average of a field variable.
 *
 */
@StarBean(display = "Volume Average",
               hint = "Volume average report")
public class VolumeAverageReport extends WeightedAverageReport
{
    private VolumePartFilter vf;
    public VolumeAverageReport(ClientServerObjectKey key)
    {
        super(key);

	    vf = new VolumePartFilter();
        vf.setSupportedTypes(new Class[] {Region.class, ThresholdPart.class,
            CellPart.class, GeometryPart.class, Continuum.class,
            ImportedVolume.class,
            CellSurfacePart.class});
        // Installed in the constructor, so the filter applies from the moment the report is
        // created.
        getParts().setFilter(vf);
    }

    @StarField("Volume Average")
    private static final String VOLUME_AVERAGE =
        Localizer.getField("VOLUME_AVERAGE");

    @Override
    protected String getReportTitle()
    {
        return VOLUME_AVERAGE;
    }
}
