package star.common;

/**
 * Gives access to the settings of the flexible GMRES algorithm of an adjoint solver.
 *
 * @deprecated
 */
@Deprecated
public class FlexibleGmresSettings
{

  /**
   * Every live accessor goes through this solver's flexible GMRES algorithm, so a null solver
   * fails on first use.
   */
  private AdjointSolver _solver;

  @Deprecated
  public FlexibleGmresSettings(AdjointSolver solver)
  {
    _solver = solver;
  }

  /**
   *
   * @deprecated returns null
   */
  @Deprecated
  public PreconditionerOption getPreconditionerOption()
  {
    return null;
  }

  /**
   *
   * @deprecated returns null
   */
  @Deprecated
  public EnumeratedOptionInput getPreconditionerOptionInput()
  {
    return null;
  }

  /**
   *
   * @deprecated does not do anything
   */
  @Deprecated
  public void setPreconditionerOptionInput(EnumeratedOptionInput input)
  {
  }

  /**
   * The GMRES algorithm writes information to the output panel when the 'Verbose GMRES' is activated.
   *
   * @return true when the 'Verbose GMRES' option is activated.
   */
  @Deprecated
  public boolean getVerbose()
  {
    // Any verbosity above zero reads as true.
    return _solver.getFlexibleGmresAlgorithm().getVerbosity() > 0;
  }

  /**
   * Activates or deactivates verbose output of the GMRES algorithm.
   *
   * @param newValue set to true to activate VERBOSE
   */
  @Deprecated
  public void setVerbose(boolean newValue)
  {
    // Only levels 1 and 0 are ever written. For example, verbosity 3 reads as true, and writing
    // true back stores 1.
    _solver.getFlexibleGmresAlgorithm().setVerbosity(newValue == true ? 1 : 0);
  }

  /**
   * @return the maximum dimension of the Krylov space
   */
  @Deprecated
  public int getKrylovSpaceDimension()
  {
    return _solver.getFlexibleGmresAlgorithm().getMaxKrylovBaseSize();
  }

  /**
   * Sets the maximum dimension of the Krylov space.
   *
   * @deprecated
   * @param maxSpaceDim the maximum dimension of the Krylov space
   */

  @Deprecated
  public void setKrylovSpaceDimension(int maxSpaceDim)
  {
    _solver.getFlexibleGmresAlgorithm().setMaxKrylovBaseSize(maxSpaceDim);
  }

  /**
   * @return the number of sweeps for the correction phase
   */
  @Deprecated
  public int getCorrectionSweeps()
  {
    return _solver.getFlexibleGmresAlgorithm().getCorrectionSweeps();
  }

  /**
   * Sets the number of correction sweeps.
   *
   * @param maxsweep The number of correction sweeps
   */
  @Deprecated
  public void setCorrectionSweeps(int maxsweep)
  {
    _solver.getFlexibleGmresAlgorithm().setCorrectionSweeps(maxsweep);
  }

  /**
   * @return always 0.0
   */
  @Deprecated
  public double getKrylovSpaceRelativeTolerance()
  {
    // Nothing is stored; the matching setter discards its argument.
    return 0.0;
  }

  /**
   * Does not do anything.
   *
   * @param eps ignored
   */
  @Deprecated
  public void setKrylovSpaceRelativeTolerance(double eps)
  {
  }
}
