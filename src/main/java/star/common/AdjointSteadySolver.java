package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Only a key constructor is defined here. All behaviour comes from AdjointRunnableSolver.
 */
@StarBean(display = "Adjoint Steady", hint = "Adjoint of steady solver")
public class AdjointSteadySolver extends AdjointRunnableSolver
{
  /**
   * Create an instance of AdjointSteadySolver in the simulation with the specified key.
   *
   * @param key The key which will be used by STAR-CCM+ to find our instance.
   */
  public AdjointSteadySolver(ClientServerObjectKey key)
  {
    super(key);
  }
}
