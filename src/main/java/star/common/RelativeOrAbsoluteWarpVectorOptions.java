/*
 * Holds a two-choice enumerated option, RELATIVE or ABSOLUTE, in which Type pairs each choice with
 * an integer value and a display name localized from the constant's name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RelativeOrAbsoluteWarpVectorOptions extends EnumeratedOption<RelativeOrAbsoluteWarpVectorOptions.Type>
{
  public enum Type implements Localizable, SerializableEnum
  {
    @StarField("Relative")         RELATIVE(0),
    @StarField("Absolute")         ABSOLUTE(1);

    /**
     * getValue returns this explicit number rather than the ordinal, so it stays fixed even if the
     * constants are reordered.
     */
    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The constant's name, RELATIVE or ABSOLUTE, is the localization key.
      presentationName = Localizer.getField(this.name());
    }

    public int getValue()
    {
      return value;
    }

    public String getPresentationName()
    {
      return presentationName;
    }
  }

  /**
   * Same numbers as the Type values: RELATIVE is 0 and ABSOLUTE is 1.
   */
  @Deprecated
  public static final int RELATIVE = 0;
  @Deprecated
  public static final int ABSOLUTE = 1;

  public RelativeOrAbsoluteWarpVectorOptions(ClientServerObjectKey key)
  {
    super(key);
  }
}
