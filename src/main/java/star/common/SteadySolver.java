package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * @hidden Runs a steady simulation
 *
 * The steady simulation initializes the fields before the computations start
 * and calculates the continuous solution at every additional iteration
 * by marching forward in time until the solution converges to a single state.
 */
@StarBean(display = "Steady",
          hint = "Steady solver")
public class SteadySolver extends RunnableSolver {

  /**
   * Constructor
   *
   * @param key the unique key within its CSO registry
   */
  public SteadySolver(ClientServerObjectKey key) {
    // Only the key is passed up; all solver behavior comes from RunnableSolver.
    super(key);
  }

}
