/*
 * Exposes the single number of a slider value as the server-side "Value" property: getValue reads
 * it and setValue writes it, while the range comes from SliderValue.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A slider value holding one number.
 */
@StarBean(display = "Single Slider Value", hint = "A value set with a slider")
public class SingleSliderValue extends SliderValue
{
  public SingleSliderValue(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Value", hint = "Value")
  public double getValue()
  {
    return getDouble("Value");
  }

  public void setValue(double v)
  {
    set("Value", v);
  }
}
