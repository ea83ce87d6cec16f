/*
 * Defines the option that chooses whether a region takes its initial conditions from the continuum
 * or from its own values. It is an enumerated option over the nested Type enum, whose integer
 * codes match the deprecated int constants.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Allows specification of per-region initial conditions
 */
@StarBean(display = "Initial Condition Option",
          hint = "Allows specification of per-region initial conditions",
          visualId = "BoundaryConditionNodeIcon")
public class InitialConditionOption
  extends EnumeratedOption<InitialConditionOption.Type>
{

  /**
   * Deprecated int codes are kept equal to the Type values: CONTINUUM is 0 and REGION is 1.
   * Changing either side alone breaks code that mixes the constants with the enum.
   */
  @Deprecated
  public static final int CONTINUUM = 0;
  @Deprecated
  public static final int REGION = 1;

  public enum Type
    implements Localizable, SerializableEnum
  {
    @StarField("Use Continuum Values")
    CONTINUUM(0),
    @StarField("Specify Region Values")
    REGION(1),
    ;

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The presentation name is looked up once, when the enum loads, from the constant's name
      // through the localizer.
      this.presentationName = Localizer.getField(name());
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

  public InitialConditionOption(ClientServerObjectKey key)
  {
    super(key);
  }

}
