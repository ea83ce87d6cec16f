package star.common;

/**
 * The FlexGMRESDriver has been deprecated.
 * @deprecated
 */
@Deprecated
public class FlexGMRESDriver extends GMRESDriver
{
  /**
   * Constructs a driver for the given adjoint solver.
   *
   * @param solver adjoint solver to be connected with this driver
   */
  public FlexGMRESDriver(AdjointSolver solver)
  {
    // All behaviour comes from GMRESDriver; this subclass adds nothing.
    super(solver);
  }
}
