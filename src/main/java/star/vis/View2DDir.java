/*
 * Names the two axes a 2D view can span, spatial and frequency, with integer codes 0 and 1 and a
 * name localized by constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum View2DDir implements Localizable, SerializableEnum {
  @StarField("Spatial axis")
  X_SPAN(0),
  @StarField("Frequency axis")
  Y_SPAN(1);

  private final int value;
  private final String presentationName;

  View2DDir(int iVal) {
      value = iVal;
      presentationName = Localizer.getField( toString() );
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
