/*
 * Fourth-order streamline integrator choice; it only forwards its key to IntegrationSolver.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "4th Order Integrator", hint = "Fourth Order Streamline Integrator")
public class RK4 extends IntegrationSolver {
  public RK4(ClientServerObjectKey key) {
    super(key);
  }
}
