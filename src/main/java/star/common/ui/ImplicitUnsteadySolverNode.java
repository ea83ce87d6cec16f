/*
 * Tree node for the implicit unsteady solver; it inherits all behavior from the specified-timestep
 * unsteady solver node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ImplicitUnsteadySolver;

public class ImplicitUnsteadySolverNode extends SpecifiedTimestepUnsteadySolverNode
{
    public ImplicitUnsteadySolverNode(ImplicitUnsteadySolver solver) throws IntrospectionException
    {
        super(solver);
    }
}
