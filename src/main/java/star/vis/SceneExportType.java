/*
 * The two export kinds that SceneExportSettings branches on: HARDCOPY images with value 0 and
 * SCENE_FILE with value 1. Display names are localized by constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SceneExportType implements Localizable, SerializableEnum {
  @StarField("Hardcopy")
  HARDCOPY(0),
  @StarField("Scene File")
  SCENE_FILE(1);

  private final int value;
  private final String presentationName;

  private SceneExportType(int value) {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  @Override public int getValue() { return value; }
  @Override public String getPresentationName() { return presentationName; }
}
