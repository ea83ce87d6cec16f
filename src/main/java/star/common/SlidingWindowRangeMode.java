package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The sliding window bounds of an axis whose range mode is SlidingWindow.
 *
 * @see Axis#getSlidingWindowRangeMode()
 */
@StarBean(display = "Sliding Window", hint = "Sliding window bounds of the axis")
public class SlidingWindowRangeMode extends ClientServerObject {

  public SlidingWindowRangeMode(ClientServerObjectKey key) {
    super(key);
  }
}
