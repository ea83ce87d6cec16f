package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Option used for selecting curve interpolation type.
 */
public class InterpolationOption extends EnumeratedOption<InterpolationOption.Type>
{
  /**
   * @deprecated use {@link Type#SPLINE} instead.
   */
  @Deprecated
  public static final int SPLINE = 0;
  /**
   * @deprecated use {@link Type#STEP} instead.
   */
  @Deprecated
  public static final int STEP = 1;
  /**
   * @deprecated use {@link Type#LINEAR} instead.
   */
  @Deprecated
  public static final int LINEAR = 2;

  /**
   * Interpolation types.
   */
  public enum Type implements Localizable, SerializableEnum
  {
    /**
     * The int values are the serialized form and must stay stable. CUBIC_AKIMA has no deprecated
     * int constant, so it can be chosen only through Type.
     */
    @StarField("Spline") SPLINE(0),
    @StarField("Step") STEP(1),
    @StarField("Linear") LINEAR(2),
    @StarField("Cubic (Akima)") CUBIC_AKIMA(3);

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The display name is resolved once, at enum construction, from the constant's name().
      presentationName = Localizer.getField(name());
    }

    /**
     * @return This object's associated value.
     */
    @Override
    public int getValue()
    {
      return this.value;
    }

    /**
     * @return This object's presentation name.
     */
    @Override
    public String getPresentationName()
    {
      return this.presentationName;
    }
  }

  /**
   * Only the key is passed on; the selection state is handled by EnumeratedOption.
   */
  public InterpolationOption(ClientServerObjectKey key)
  {
    super(key);
  }
}
