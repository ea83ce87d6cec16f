/*
 * Option holding which of two weighting modes, default or user specified, a plot uses. The nested
 * enum supplies each mode's serialized integer and localized display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Controls the type of weighting the plot uses.
 */
public class PlotWeightingModeOption extends FlexibleEnumeratedOption<PlotWeightingModeOption.Type> {

  public PlotWeightingModeOption(ClientServerObjectKey key) {

    super(key);
  }

  public enum Type implements Localizable, SerializableEnum {

    @StarField("Default")
    DEFAULT(0),

    @StarField("User Specified")
    USER_SPECIFIED(1);

    private final int value;
    private final String presentationName;

    Type(int value) {

      this.value = value;
      // The display name is looked up once per constant, keyed by the constant's name, so DEFAULT
      // looks up "DEFAULT".
      this.presentationName= Localizer.getField(this.name());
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
}
