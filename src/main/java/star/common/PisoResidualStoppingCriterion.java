package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A stopping criterion used for specifying PISO residual stopping options.
 */
@StarBean(display="PISO Residual Reduction", hint="Specify reduction factor relative to initial residual")
public class PisoResidualStoppingCriterion extends SolverStoppingCriterion
{
  /**
   * Constructor for the stopping criterion.
   *
   * @param key object key
   */
  public PisoResidualStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  //
  // Key-Value methods
  //

  // PISO Residual Reduction

  /**
   * Gets the piso residual reduction value
   *
   * @return  piso residual reduction value
   */
  @StarBeanProperty(display="PISO Residual Reduction", hint="Reduction factor relative to initial residual")
  public double getPisoResidualReduction()
  {
    // This is a factor relative to the initial residual, per the hint; no bound is declared on the
    // client.
    return getDouble("PisoResidualReduction");
  }

  /**
   * Sets the piso residual reduction value
   *
   * @param rr new residual reduction value
   */
  public void setPisoResidualReduction(double rr)
  {
    set("PisoResidualReduction", rr);
  }

  // minimum Piso correctors.
  /**
   * gets the minimum number of PISO correctors.
   *
   * @return the minimum number of desired piso correctors
   */
  @StarBeanProperty(display="Minimum PISO Correctors", hint="Minimum number of PISO corrector loops")
  @StarBeanBounded(min=2.0, max=20.0)
  public int getPisoMinimumCorrectors()
  {
    // The declared bounds are 2 to 20, matching the minimum of 2 on the maximum-correctors
    // criterion.
    return getInt("PisoMinimumCorrectors");
  }

  /**
   * sets the minimum piso corrector loops
   *
   * @param nIt minimum number of corrector loops
   */
  public void setPisoMinimumCorrectors( int nIt )
  {
    // No range check is made here; the 2 to 20 bound is declared only on the getter.
    this.set("PisoMinimumCorrectors", nIt);
  }
}
