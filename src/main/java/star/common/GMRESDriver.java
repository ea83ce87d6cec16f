/*
 * Holds only an AdjointSolver and sends each getter and setter to the object returned by its
 * getGmresSettings(). That object is fetched anew on every call, so values are never held here and
 * changes show at once on the solver.
 */
package star.common;

/**
 * Deprecated accessor for GMRES settings.
 * 
 * Delegates to the GMRES settings of the AdjointSolver
 */
@Deprecated
public class GMRESDriver {
  /**
   * Set once in the constructor and never checked; a null solver fails on the first accessor call.
   */
  private AdjointSolver _solver;

  public GMRESDriver(AdjointSolver solver) {
    _solver = solver;
  }

  public boolean getVerbose()
  {
    // Each pair of get and set methods maps one to one onto the settings method of the same name.
    return _solver.getGmresSettings().getVerbose();
  }

  public void setVerbose(boolean newValue)
  {
    _solver.getGmresSettings().setVerbose(newValue);
  }

  public int getKrylovSpaceDimension()
  {
    return _solver.getGmresSettings().getKrylovSpaceDimension();
  }
   
  public void setKrylovSpaceDimension(int i) {
    _solver.getGmresSettings().setKrylovSpaceDimension(i);
  }

  public int getCorrectionSweeps()
  {
    return _solver.getGmresSettings().getCorrectionSweeps();
  }

  public void setCorrectionSweeps(int i)
  {
    _solver.getGmresSettings().setCorrectionSweeps(i);
  }
  
  public double getKrylovSpaceRelativeTolerance()
  {
    return _solver.getGmresSettings().getKrylovSpaceRelativeTolerance();
  }

  public void setKrylovSpaceRelativeTolerance(double v) {
    _solver.getGmresSettings().setKrylovSpaceRelativeTolerance(v);
  }
}
