package star.vis;

import star.common.StarEnumEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**Editor for the derived plot line abscissa type. Labels come from
 * character strings in catalog.
 */
public class DerivedPlotLineAbscissaTypeEditor extends StarEnumEditor
{
  /**Distance */
  @StarField("Distance")
  private static final String DERIVED_ABSCISSA_DISTANCE = Localizer.getField("DERIVED_ABSCISSA_DISTANCE");

  /**No-arg constructor.
   */
  public DerivedPlotLineAbscissaTypeEditor() {
    // Labels and values are parallel arrays; the single label maps to stored value 0.
    super(new String[]{DERIVED_ABSCISSA_DISTANCE},
          new int[]{0});
  }
}
