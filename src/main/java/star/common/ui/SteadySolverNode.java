package star.common.ui;

import java.beans.IntrospectionException;

import star.common.SteadySolver;

/**
 * Visual node wrapper for a SteadySolver
 *
 */
public class SteadySolverNode extends SolverNode {

  /**
   * Constructor.
   * @param solver the bean for which this node represents
   */
  public SteadySolverNode(SteadySolver solver) throws IntrospectionException {
    // The solver is passed as both constructor arguments of SolverNode.
    super(solver,solver);
  }
}
