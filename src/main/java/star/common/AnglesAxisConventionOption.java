package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The AnglesAxisConventionOption object is intended to select rotation angle
 * conventions used specifying the Euler rotation of the material coordinate system.
 * Fixed Axes implies the material coordinate system began aligned with the global
 * coordinate system and the moves according to the sequential rotation processs.
 * Conversely, Moving Axes rotates a fixed frame of reference. This requires the
 * angle rotations to be inverted in order to obtain the same Euler rotation.
 */
public class AnglesAxisConventionOption extends EnumeratedOption<AnglesAxisConventionOption.Type>
{
  // /////// INSTANCE DATA ///////////////////////////////////////////////////
  @Deprecated public final static int FIXED_AXES = 0;
  /**
   * The deprecated ints equal the values of the matching Type constants and must stay in step with
   * them.
   */
  @Deprecated public final static int MOVING_AXES = 1;

  public static enum Type implements Localizable, SerializableEnum {

    /**
     * These numbers are returned by getValue and stored; renumbering would change the meaning of
     * saved values.
     */
    @StarField("Fixed Axes") FIXED_AXES(0),
    @StarField("Moving Axes") MOVING_AXES(1);

    private final int value;

    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The localized name is looked up once, when the enum is first loaded, keyed by the
      // constant's name.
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
  // ////// CONSTRUCTOR //////////////////////////////////
  public AnglesAxisConventionOption(ClientServerObjectKey key)
  {
    super(key);
  }
} // end class
