/*
 * Solver type for the surface wrapper that only passes its key to Solver.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Surface Wrapper Solver",
  hint = "Surface wrapper solver"
)
public class SurfaceWrapperSolver extends Solver {
  public SurfaceWrapperSolver(ClientServerObjectKey key) {
    super(key);
  }
}
