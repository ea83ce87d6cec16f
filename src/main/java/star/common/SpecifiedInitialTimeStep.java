/*
 * Scalar physical quantity for the user-specified initial time-step size, adding only display
 * metadata to its base class.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Initial Time-Step", hint = "Specified initial time-step size.")
public class SpecifiedInitialTimeStep extends ScalarPhysicalQuantity {

  public SpecifiedInitialTimeStep(ClientServerObjectKey key) {
    super(key);
  }
}
