/*
 * Tree node for an adaptive time-step solver, passing the solver to the solver node base.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.AdaptiveTimeStepSolver;

public class AdaptiveTimeStepSolverNode extends SolverNode {
    public AdaptiveTimeStepSolverNode(final AdaptiveTimeStepSolver solver)
            throws IntrospectionException {
        super(solver, solver);
    }
}
