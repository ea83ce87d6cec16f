/*
 * Two refinement metrics, Surface and Diagonal, with fixed integer codes 0 and 1 returned by
 * getValue. Each also has a display name, looked up by its constant name when the enum loads.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum RefinementMetric implements Localizable, SerializableEnum {
  @StarField("Surface")    SURFACE(0),
  @StarField("Diagonal")   DIAGONAL(1);

  private final int value;
  private final String presentationName;

  private RefinementMetric(int value) {
    this.value = value;    
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
