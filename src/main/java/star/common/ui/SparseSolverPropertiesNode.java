/*
 * Wraps sparse solver properties as a plain tree node, passing the same object as both superclass
 * constructor arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.SparseSolverProperties;

public class SparseSolverPropertiesNode extends ClientServerObjectNode
{
    public SparseSolverPropertiesNode(SparseSolverProperties solver) throws IntrospectionException
    {
        super(solver, solver);
    }
}
