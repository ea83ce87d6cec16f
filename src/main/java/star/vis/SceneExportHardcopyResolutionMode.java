/*
 * Chooses where the hardcopy pixel size comes from: PER_SCENE uses each scene's own hardcopy
 * output size, while FIXED uses one shared resolution object. The serialized values are 0 and 1,
 * and display names are localized by constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SceneExportHardcopyResolutionMode implements Localizable, SerializableEnum {
  @StarField("Per Scene")
  PER_SCENE(0),
  @StarField("Fixed")
  FIXED(1);

  private final int value;
  private final String presentationName;

  private SceneExportHardcopyResolutionMode(int value) {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  @Override public int getValue() { return value; }
  @Override public String getPresentationName() { return presentationName; }
}
