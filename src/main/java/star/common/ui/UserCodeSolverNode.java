/*
 * Tree node for a UserCodeSolver, which passes the same solver as both SolverNode constructor
 * arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.UserCodeSolver;

public class UserCodeSolverNode extends SolverNode
{
  public UserCodeSolverNode(UserCodeSolver solver) throws IntrospectionException
  {
    super(solver, solver);
  }
}
