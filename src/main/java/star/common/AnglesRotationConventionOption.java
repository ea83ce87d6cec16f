package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The AnglesRotationConventionOption object is intended to select rotation angle
 * conventions used to specify the Euler rotation of the material coordinate system:
 * X (Z-X-Z), Y (Z-Y-Z) or Yaw, Pitch, Roll (Z-Y-X).
 */

public class AnglesRotationConventionOption extends EnumeratedOption<AnglesRotationConventionOption.Type>
{
  /**
   * The deprecated ints mirror the Type values below and must not drift apart from them.
   */
  @Deprecated
  public static final int X = 0;
  @Deprecated
  public static final int Y = 1;
  @Deprecated
  public static final int YAW_PITCH_ROLL = 2;

  public static enum Type implements Localizable, SerializableEnum {

    /**
     * The numbers in brackets are the values getValue returns and must stay fixed.
     */
    @StarField("X Convention (Z-X-Z)") X(0),
    @StarField("Y Convention (Z-Y-Z)") Y(1),
    @StarField("Yaw,Pitch,Roll Convention (Z-Y-X)") YAW_PITCH_ROLL(2);

    private final int value;

    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // Resolved once per constant when the enum is first loaded.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
      return value;
    }

    /**
     * Return the localised name.
     *
     * @return The name.
     */
    @Override
    public String getPresentationName()
    {
      return presentationName;
    }
  }

  public AnglesRotationConventionOption(ClientServerObjectKey key)
  {
    super(key);
  }
}
