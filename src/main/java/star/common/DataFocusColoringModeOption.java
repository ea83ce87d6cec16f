package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An option whose selectable values are the Type constants below.
 */
public class DataFocusColoringModeOption extends FlexibleEnumeratedOption<DataFocusColoringModeOption.Type> {
  /**
   * The Type enumeration defines the different data focus coloring modes.
   */
  public enum Type implements Localizable, SerializableEnum {
    /**
     * The integers are what getValue returns. Keep each one unique and unchanged when constants
     * are added or reordered.
     */
    @StarField("Clip") NONE(0),
    @StarField("Color Saturation") HSV_SATURATION(1),
    @StarField("Color Intensity") RGB_INTENSITY(2),
    @StarField("Highlight") HIGHLIGHT(3),
    @StarField("Mask") MASK(4);

    private final int value;
    private final String presentationName;

    /**
     * Constructs an enumerated constant with a given integer value.
     *
     * @param value The integer value associated with this constant.
     */
    private Type(int value) {
      this.value = value;
      // The display text is looked up by the constant's name, so renaming a constant changes its
      // localization key.
      this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the integer value associated with this constant.
     *
     * @return The integer value.
     */
    @Override
    public int getValue() {
      return this.value;
    }

    /**
     * Returns a user-friendly name for this enumeration value.
     *
     * @return The name.
     */
    @Override
    public String getPresentationName() {
      return this.presentationName;
    }
  }

  public DataFocusColoringModeOption(ClientServerObjectKey key) {
    super(key);
  }
}
