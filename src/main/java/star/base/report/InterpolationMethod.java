/*
 * Lists the interpolation methods, each with a fixed number returned by getValue and a display
 * name looked up once through Localizer from the constant's name.
 */
package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum InterpolationMethod
        implements Localizable, SerializableEnum {

  @StarField("Nearest Neighbor")
  NEAREST_NEIGHBOR(0),
  @StarField("Least Squares")
  LEAST_SQUARES(1),
  /**
   * The deprecated constants still hold their numbers, so values 2 and 5 stay taken.
   */
  @StarField("Shape Function")
  @Deprecated
  SHAPE_FUNCTION(2),
  @StarField("Exact Imprint")
  EXACT_IMPRINT(3),
  @StarField("Approximate Imprint")
  APPROX_IMPRINT(4),
  @StarField("Nearest Neighbor by Projection")
  @Deprecated
  NEAREST_NEIGHBOR_BY_PROJECTION(5);


  private final int value;
  private final String presentationName;

  InterpolationMethod(final int value) {
    this.value = value;
    this.presentationName = Localizer.getField(this.name());
  }

  @Override
  public int getValue() {
    return this.value;
  }

  @Override
  public String getPresentationName() {
    return this.presentationName;
  }
}
