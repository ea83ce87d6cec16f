package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Common base for adjoint sub-solvers. Like AdjointSolver, these cannot be frozen.
 */
public abstract class AdjointSolverBase extends Solver
{
  /**
   * Create an instance of AdjointSolverBase in the simulation with the specified key.
   *
   * @param key The key which will be used by STAR-CCM+ to find our instance.
   */
  public AdjointSolverBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The solver is never frozen, and hence, never can it be
   * unfrozen, or frozen again.
   * @param newValue Ignored.
   */
  @Override
  public void setFrozen(boolean newValue)
  {
  }


  /**
   * The solver is never frozen, and hence, never can it be
   * unfrozen, or frozen again.
   * @return false always.
   */
  @Override
  public boolean getFrozen()
  {
    return false;
  }

}
