/*
 * F-cycle form of the fixed AMG cycle; it adds nothing to the inherited sweep and level settings.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "F Cycle", hint = "AMG fixed F-cycle")
public class AMGFCycle extends AMGFixedCycle {
  public AMGFCycle(ClientServerObjectKey key) {
    super(key);
  }
}
