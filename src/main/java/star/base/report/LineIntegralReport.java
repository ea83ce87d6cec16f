/*
 * Scalar report for an integral along a line: it gives a localized title, exposes the field
 * function property with scalar, vector, array and position choices enabled, and raises the length
 * exponent of the reported dimensions by one.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Line Integral", hint = "Line integral report")
public class LineIntegralReport extends ScalarReport {

  public LineIntegralReport(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Resolved once through the localizer when the class loads; the trailing comment gives the
   * untranslated text.
   */
  @StarField("Line Integral")
  private static final String LINE_INT_REPORT_TITLE = Localizer.getField("LINE_INT_REPORT_TITLE"); //"Line Integral"

  @Override
  protected String getReportTitle() {
    return LINE_INT_REPORT_TITLE;
  }

  /**
   * Overridden only to attach property metadata; the value still comes from the superclass.
   */
  @Override
@StarBeanProperty(display = "Field Function",
                    hint = "Field function report is based on",
                    booleanValues = { @StarBeanProperty.BooleanValue(key = "scalars", value = true),
                                      @StarBeanProperty.BooleanValue(key = "vectors", value = true),
                                      @StarBeanProperty.BooleanValue(key = "arrays", value = true),
                                      @StarBeanProperty.BooleanValue(key = "positions", value = true)
                                    })
  public FieldFunction getFieldFunction() {
    return super.getFieldFunction();
  }

  /*
   * The integral along a line adds one power of length to the dimensions
   * of its field function.
   */
  @Override
  public Dimensions getDimensions()
  {
    final Dimensions dims = super.getDimensions();

    // For example, a field function whose length exponent is -2 gives a report with exponent -1;
    // all other exponents pass through unchanged.
    final int length = 1 + dims.getLength();
    dims.setLength(length);

    return dims;
  }
}
