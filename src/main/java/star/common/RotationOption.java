/*
 * Defines an option for choosing one of four quarter-turn rotations. Each Type constant carries a
 * fixed integer, from 0 to 3, and a presentation name looked up from the locale. The deprecated
 * int constants hold the same numbers as the matching enum values.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RotationOption extends EnumeratedOption<RotationOption.Type> {

  /**
   * Rotation angles that can be selected with this option.
   */
  public enum Type implements Localizable, SerializableEnum {

    @StarField("0 degrees")
    ZERO_DEGREES(0),
    @StarField("90 degrees")
    NINETY_DEGREES(1),
    @StarField("180 degrees")
    ONE_EIGHTY_DEGREES(2),
    @StarField("270 degrees")
    TWO_SEVENTY_DEGREES(3);

    private final int value;
    private final String presentationName;

    /**
     * The presentation name is looked up once per constant when the enum is initialized, using the
     * constant's name as the key.
     */
    private Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue() {
      // Returns the number given at declaration, not the ordinal, so reordering the constants
      // leaves these numbers unchanged.
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }

  };

  public RotationOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @deprecated Use Enum instead.
   */
  @Deprecated
  public static final int ZERO_DEGREES = 0;

  /**
   * @deprecated Use Enum instead.
   */
  @Deprecated
  public static final int NINETY_DEGREES = 1;

  /**
   * @deprecated Use Enum instead.
   */
  @Deprecated
  public static final int ONE_EIGHTY_DEGREES = 2;

  /**
   * @deprecated Use Enum instead.
   */
  @Deprecated
  public static final int TWO_SEVENTY_DEGREES = 3;
}
