/*
 * Enumerates the two orientations a streamline display can take, from normals or from vorticity.
 * Each has an integer code and a presentation name resolved once through Localizer by the
 * constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum StreamDisplayerOrientation implements Localizable, SerializableEnum {
  @StarField("Normals")
  NORMALS(0),
  @StarField("Vorticity")
  VORTICITY(1);

  /**
   * Integer code 0 or 1 returned by getValue, held apart from the ordinal.
   */
  private final int value;
  private final String presentationName;

  StreamDisplayerOrientation(int value) {
    this.value = value;
    this.presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return this.value;
  }

  public String getPresentationName() {
    return this.presentationName;
  }
}
