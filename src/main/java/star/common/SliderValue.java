package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.vis.RangeProvider;

/**
 * A value set with a slider; the slider's range comes from the object named by its
 * RangeProvider property.
 */
@StarBean(display = "Slider Value", hint = "A value set with a slider")
public class SliderValue extends ClientServerObject
{
  public SliderValue(ClientServerObjectKey key)
  {
    super(key);
  }

  public RangeProvider getRangeProvider()
  {
    return (RangeProvider) getClientServerObject("RangeProvider");
  }
}
