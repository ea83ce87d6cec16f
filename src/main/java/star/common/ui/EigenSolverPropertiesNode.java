package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.EigenSolverProperties;

/**
 * This node is a wrapper around the EigenSolverProperties that
 * will provide a GUI in the properties and appends and object messaging 
 * capability to the object.
 *
 */
public class EigenSolverPropertiesNode extends ClientServerObjectNode
{
  /**
   * Creates a new EigenSolverProperties GUI wrapper object
   *
   * @param solver the EigenSolverProperties for which we are providing the GUI
   * @throws IntrospectionException
   */
    public EigenSolverPropertiesNode(EigenSolverProperties solver) throws IntrospectionException
    {
        // The same solver object is passed as both constructor arguments, so the node wraps and
        // messages one object.
        super(solver, solver);
    }
}
