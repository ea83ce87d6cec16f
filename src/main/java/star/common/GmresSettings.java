/*
 * Deprecated adapter that keeps no state of its own apart from an AdjointSolver and forwards each
 * GMRES option to that solver's GMRES algorithm on every call, so reads always show the
 * algorithm's current values. Verbosity is shown as a boolean, and the relative tolerance pair no
 * longer maps to anything.
 */
package star.common;

/**
 * The settings in this class delegate to the solver's GMRES algorithm.
 *
 * Deprecated: To set common options, use
 * <code>solver.getGmresAlgorithm()</code>.
 */
@Deprecated
public class GmresSettings {

  /**
   * Dereferenced by every accessor except the tolerance pair, so it must be non-null.
   */
  private AdjointSolver _solver; 

  @Deprecated
  public GmresSettings(AdjointSolver solver) {
    _solver = solver;
  }

  @Deprecated
  public PreconditionerOption getPreconditionerOption() {
    return _solver.getGmresAlgorithm().getPreconditionerOption();
  }

  @Deprecated
  public EnumeratedOptionInput getPreconditionerOptionInput() {
    return _solver.getGmresAlgorithm().getPreconditionerOption().getOption();
  }

  @Deprecated
  public void setPreconditionerOptionInput(EnumeratedOptionInput value) {
    _solver.getGmresAlgorithm().getPreconditionerOption().setOption(value);
  }

  @Deprecated
  public boolean getVerbose() {
    // Any positive verbosity reads as true, so a level of 2 reads as true and writing it back
    // stores 1.
    return _solver.getGmresAlgorithm().getVerbosity() > 0;
  }

  @Deprecated
  public void setVerbose(boolean newValue) {
    // Maps the flag onto verbosity levels 1 and 0 only.
    _solver.getGmresAlgorithm().setVerbosity(newValue ? 1 : 0);
  }
  
  @Deprecated
  public int getKrylovSpaceDimension() {
    return _solver.getGmresAlgorithm().getMaxKrylovBaseSize();
  }

  @Deprecated
  public void setKrylovSpaceDimension(int dimension) {
    _solver.getGmresAlgorithm().setMaxKrylovBaseSize(dimension);
  }

  @Deprecated
  public int getCorrectionSweeps() {
    return _solver.getGmresAlgorithm().getCorrectionSweeps();
  }

  @Deprecated
  public void setCorrectionSweeps(int sweeps) {
    _solver.getGmresAlgorithm().setCorrectionSweeps(sweeps);
  }

  @Deprecated
  public double getKrylovSpaceRelativeTolerance() {
    // Always returns 0.0, whatever value was last passed to the setter.
    return 0.0;
  }

  @Deprecated
  public void setKrylovSpaceRelativeTolerance(double tolerance) {
    // no longer has any effect
  }
}
