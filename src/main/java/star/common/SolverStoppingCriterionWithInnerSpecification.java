/*
 * Stopping criterion subclass that adds no behavior and only forwards its key upward.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class SolverStoppingCriterionWithInnerSpecification
    extends SolverStoppingCriterion
{

  protected SolverStoppingCriterionWithInnerSpecification(ClientServerObjectKey key)
  {
    super(key);
  }

}
