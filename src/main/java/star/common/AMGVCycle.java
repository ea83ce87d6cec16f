/*
 * V-cycle form of the fixed AMG cycle; it adds nothing to the inherited sweep and level settings.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "V Cycle", hint = "AMG fixed V-cycle")
public class AMGVCycle extends AMGFixedCycle {
  public AMGVCycle(ClientServerObjectKey key) {
    super(key);
  }
}
