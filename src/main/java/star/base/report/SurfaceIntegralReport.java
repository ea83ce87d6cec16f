/*
 * A scalar report over two-dimensional parts only. The constructor installs a
 * TwoDimensionalPartFilter on the parts. The field function may be a scalar, vector, array or
 * position, and the reported dimensions gain two powers of length.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.TwoDimensionalPartFilter;

@StarBean(display = "Surface Integral", hint = "Surface integral report")
public class SurfaceIntegralReport extends ScalarReport {

    public SurfaceIntegralReport(final ClientServerObjectKey key) {
        super(key);
        getParts().setFilter(new TwoDimensionalPartFilter());
    }

    @StarField("Surface Integral")
    private static final String SURFACE_INT_REPORT_TITLE = Localizer.getField("SURFACE_INT_REPORT_TITLE");

    @Override
    protected String getReportTitle() {
        return SURFACE_INT_REPORT_TITLE;
    }

    /**
     * Overridden only to attach bean metadata that permits all four kinds of field function; the
     * value comes from the superclass.
     */
    @Override
    @StarBeanProperty(display = "Field Function", hint = "Field function report is based on", booleanValues = {
        @StarBeanProperty.BooleanValue(key = "scalars", value = true),
        @StarBeanProperty.BooleanValue(key = "vectors", value = true),
        @StarBeanProperty.BooleanValue(key = "arrays", value = true),
        @StarBeanProperty.BooleanValue(key = "positions", value = true),})
    public FieldFunction getFieldFunction() {
        return super.getFieldFunction();
    }

    @Override
    public Dimensions getDimensions() {
        // Adds 2 to the length entry of the base dimensions, the area factor of the integral, so
        // an entry of -1 becomes 1. setLength is called on the object the superclass returned, and
        // that object is returned.
        final Dimensions dims = super.getDimensions();
        final int length = 2 + dims.getLength();
        dims.setLength(length);
        return dims;
    }
}
