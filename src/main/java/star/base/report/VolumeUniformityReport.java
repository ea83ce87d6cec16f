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
import star.vis.ThresholdPart;

/**
 * Provides the support for a Volume Uniformity Index Report object
 * used to report a uniformity index on a volumetric average value.
 *
 */
@StarBean(display = "Volume Uniformity", hint = "Volume uniformity index report")
public class VolumeUniformityReport extends DeviationReport
{
    private VolumePartFilter vf;
	public VolumeUniformityReport(ClientServerObjectKey key)
	{
        super(key);

	    vf = new VolumePartFilter();
        // The part types match those of the volume standard deviation report; CellSurfacePart is
        // not accepted.
        vf.setSupportedTypes(new Class[] {Region.class, ThresholdPart.class,
        CellPart.class, GeometryPart.class, Continuum.class,
        ImportedVolume.class});
        getParts().setFilter(vf);
	}

	@StarField("Volume Uniformity")
	private static final String VOLUME_UNIFORMITY =
	    Localizer.getField("VOLUME_UNIFORMITY");

	@Override
	protected String getReportTitle()
	{
		return VOLUME_UNIFORMITY;
	}

    /**
     * A fresh Dimensions is returned without consulting super.getDimensions, so the selected
     * field's units never affect this report.
     */
    @Override
    public Dimensions getDimensions()
    {
        // even though the Volume Uniformity Index is a non-dimensional
        // value the volume report actually has volume summed into its exponents
        // we will put all of them to zero.
        return new Dimensions();
    }
}
