/*
 * Second-order streamline integrator choice; it only forwards its key to IntegrationSolver.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "2nd Order Integrator", hint = "Second Order Streamline Integrator")
public class RK2 extends IntegrationSolver {
  public RK2(ClientServerObjectKey key) {
    super(key);
  }
}
