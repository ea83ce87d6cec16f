package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ExplicitUnsteadySolver;

/**
 * This node is a wrapper around the solver the  explicit unsteady solution method.
 *  This GUI node will provide a GUI in the properties and appends an object messaging 
 *  capability to the object.
 */
public class ExplicitUnsteadySolverNode extends SolverNode
{
  /**
   * Creates a new explicitUnsteadySolver GUI wrapper object
   *
   * @param solver the explicit unsteady solver for which we are providing the GUI
   * @throws IntrospectionException
   */
  public ExplicitUnsteadySolverNode(ExplicitUnsteadySolver solver) throws IntrospectionException
  {
    // The solver is passed as both constructor arguments, so one object is wrapped and messaged.
    super(solver, solver);
  }
}
