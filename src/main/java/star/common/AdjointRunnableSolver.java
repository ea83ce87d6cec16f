/*
 * Adjoint steady solver type that adds only display metadata and the key constructor to
 * RunnableSolver.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Adjoint Steady Solver", hint = "Adjoint steady solver")
public class AdjointRunnableSolver
    extends RunnableSolver
{
  public AdjointRunnableSolver(ClientServerObjectKey key)
  {
    super(key);
  }
}
