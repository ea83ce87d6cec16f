package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.TwoDimensionalPartFilter;

/**
 * Surface uniformity index report
 */
@StarBean(display = "Surface Uniformity",
          hint = "Surface uniformity index report")
public class SurfaceUniformityReport extends DeviationReport
{
    public SurfaceUniformityReport(final ClientServerObjectKey key)
    {
        super(key);
        // Part selection is limited to two-dimensional parts from construction onward.
        getParts().setFilter(new TwoDimensionalPartFilter());
    }
    
    @Override
    protected String getReportTitle()
    {
        return SURFACE_UNIFORMITY;
    }


    /**
     * The title is localized once, when the class loads.
     */
    @StarField("Surface Uniformity")
    private static final String SURFACE_UNIFORMITY = Localizer.getField("SURFACE_UNIFORMITY");


    /**
     * Just return true. Child reports of this report (if any) can return false
     */
    @Override
    public boolean supportsSurfaceRep() {
        return true;
    }


    /**
     * Returns empty dimensions.
     *
     * @return Dimensionless dimensions
     */
    @Override
    public Dimensions getDimensions()
    {
        // A new dimensionless instance is returned on each call.
        return new Dimensions();
    }


}
