package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class is used to configure the timescale used by the steady simulation
 * solver.
 *
 *
 */
@StarBean(display = "Steady",
          hint = "Time scale for steady solver")
public class SteadyTimeScale extends TimeScale {

  /**
   * Constructor
   * @param key the unique key for the object
   */
  public SteadyTimeScale(ClientServerObjectKey key) {
    // Only the key is passed up; all behavior comes from TimeScale.
    super(key);
  }

}
