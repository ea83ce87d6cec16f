/*
 * Enumerated ramp choice between no ramp and a linear ramp; each constant carries the integer code
 * returned by getValue and a localized display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RampCalculatorOption extends EnumeratedOption<RampCalculatorOption.Type>
{

  public enum Type implements Localizable, SerializableEnum
  {

    @StarField("No Ramp") NO_RAMP(0),
    @StarField("Linear Ramp") LINEAR_RAMP(1);
    
    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // Looked up by name(), so renaming a constant changes which localized text is found.
      this.presentationName = Localizer.getField(this.name());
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
  
    /**
     * Same codes as the enum values, e.g. NO_RAMP is 0 in both.
     */
    @Deprecated
    public static final int NO_RAMP = 0;
    
    @Deprecated
    public static final int LINEAR_RAMP = 1;

  public RampCalculatorOption(ClientServerObjectKey key)
  {
    super(key);
  }
}
