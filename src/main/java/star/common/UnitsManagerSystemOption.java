/*
 * Holds the choice of preferred unit system, SI or US customary, as an enumerated option whose
 * choices are the Type constants.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * User interface preferred system selector
 *
 *
 */
public class UnitsManagerSystemOption
 extends EnumeratedOption<UnitsManagerSystemOption.Type>
{

  /**
   * Plain integer codes 0 and 1, equal to the values carried by Type.SYSTEM_SI and
   * Type.SYSTEM_USCS.
   */
  @Deprecated
  public static final int SYSTEM_SI = 0;
  @Deprecated
  public static final int SYSTEM_USCS = 1;

  public enum Type
   implements Localizable, SerializableEnum
  {

    @StarField("Systeme Internationale")
    SYSTEM_SI(0),
    @StarField("United States Customary System")
    SYSTEM_USCS(1);

    private final int value;
    private final String presentationName;

    private Type(int value)
    {
      this.value = value;
      // Each constant's display name is looked up once, when the enum is initialized, by passing
      // its constant name to the localizer.
      presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
      return value;
    }

    @Override
    public String getPresentationName()
    {
      return presentationName;
    }
  }

  public UnitsManagerSystemOption(ClientServerObjectKey key)
  {
    super(key);
  }
}
