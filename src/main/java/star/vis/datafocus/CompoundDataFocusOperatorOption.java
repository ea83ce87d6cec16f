/*
 * Stores the AND or OR rule that a compound data focus criterion uses, through the generic
 * enumerated option base. Each Type constant carries a fixed integer value and a display name
 * looked up by its constant name.
 */
package star.vis.datafocus;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.FlexibleEnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CompoundDataFocusOperatorOption extends FlexibleEnumeratedOption<CompoundDataFocusOperatorOption.Type> 
{
  public CompoundDataFocusOperatorOption(ClientServerObjectKey key)
  {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum
  {
    @StarField("AND")
    And(0),
    @StarField("OR")
    Or(1);

    private final String presentationName = Localizer.getField(name());
    private final int value;

    private Type(int value)
    {
      this.value = value;
    }

    /**
     * Returns the explicit code passed to the constructor rather than ordinal(), so reordering the
     * constants does not change it.
     */
    public int getValue()
    {
      return value;
    }

    public String getPresentationName()
    {
      return presentationName;
    }
  }
}
