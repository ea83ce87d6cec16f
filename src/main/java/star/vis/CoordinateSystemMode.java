/*
 * Lists the coordinate systems that a graphical annotation can be placed in. Each mode carries a
 * serialized integer value and a localized name. Each mode asks the annotation property whether it
 * may be offered for a given property key.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * These are the supported coordinate systems for placing
 * Graphical Annotations.
 *
 */
public enum CoordinateSystemMode implements Localizable, SerializableEnum, OptionalEnum {
  @StarField("Display")
  @Deprecated
  DISPLAY(0),
  @StarField("Normalized Display")
  @Deprecated
  NORM_DISPLAY(1),
  @StarField("Viewport")
  @Deprecated
  VIEWPORT(2),
  @StarField("Normalized Viewport")
  NORM_VIEWPORT(3),
  @StarField("View")
  @Deprecated
  VIEW(4),
  @StarField("World")
  WORLD(5);

  private final int value;
  private final String presentationName;

  private CoordinateSystemMode(int value) {
    this.value = value;
    // The display name is looked up from the constant's name when the enum loads.
    this.presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }

  @Override
  public boolean isValid(Object context, String propertyKey) {
    // For any context that is not an AnnotationProp, every mode is reported as invalid. An
    // AnnotationProp decides per mode and per property key.
    boolean valid = false;
    if (context instanceof AnnotationProp) {
      valid = ((AnnotationProp) context).isValidMode(this, propertyKey);
    }

    return valid;
  }
}
