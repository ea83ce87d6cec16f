/*
 * A scalar report for integrals over overset surfaces. The constructor restricts part selection to
 * two-dimensional parts. The field function property allows scalars, vectors, arrays and
 * positions. getDimensions adds two powers of length to the dimensions that the base class
 * reports.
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

/**
 * High level interface to script-based interface integral reports.
 */
@StarBean(display = "Overset Surface Integral", hint = "Overset Surface integral report")

public class OversetSurfaceIntegralReport extends ScalarReport
{
  public OversetSurfaceIntegralReport(ClientServerObjectKey key)
  {
    super(key);
    // The filter is installed at construction, so the parts list only accepts two-dimensional
    // parts from the start.
    getParts().setFilter(new TwoDimensionalPartFilter());
  }

  @StarField("Overset Surface Integral")
  private static final String OVERSET_SURFACE_INT_REPORT_TITLE = Localizer.getField("OVERSET_SURFACE_INT_REPORT_TITLE");

  @Override
  protected String getReportTitle()
  {
    return OVERSET_SURFACE_INT_REPORT_TITLE;
  }

  @Override
  @StarBeanProperty(  display = "Field Function",
                      hint = "Field function report is based on",
                      booleanValues =
                        { @StarBeanProperty.BooleanValue(key = "scalars", value = true),
                          @StarBeanProperty.BooleanValue(key = "vectors", value = true),
                          @StarBeanProperty.BooleanValue(key = "arrays", value = true),
                          @StarBeanProperty.BooleanValue(key = "positions", value = true)})
  public FieldFunction getFieldFunction()
  {
    return super.getFieldFunction();
  }
  
  /**
    * Gets the dimensions associated with this report.  This method
    * applies only to the internal reports.
    *
    * @return the dimensions of this report.
    */
   public Dimensions getDimensions()
   {
     Dimensions dims = super.getDimensions();
    // Adds 2 to the length exponent to account for the area factor of a surface integral; for
    // example, a dimensionless quantity with exponent 0 becomes length squared with exponent 2.
    int length = 2 + dims.getLength();
    dims.setLength(length);
     return dims;
   }
}
