/*
 * Lists three level modes: single, multiple arbitrary and multiple range. Their fixed int codes
 * run 0 to 2 for SerializableEnum. Each display name is looked up from Localizer by the constant's
 * name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum LevelMode implements Localizable, SerializableEnum {
  @StarField("Single")
  LEVEL_SINGLE(0),
  @StarField("Multiple (arbitrary)")
  LEVEL_ARBITRARY(1),
  @StarField("Multiple (range)")
  LEVEL_RANGE(2);

  private final int value;
  private final String presentationName;

  LevelMode(int value) {
    this.value = value;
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

}
