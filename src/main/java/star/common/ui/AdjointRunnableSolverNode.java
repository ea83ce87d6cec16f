package star.common.ui;

import java.beans.IntrospectionException;

import star.common.AdjointRunnableSolver;

/**
 * The NetBeans node for solvers.
 */
public class AdjointRunnableSolverNode extends SolverNode {
    /**
     * Create a SolverNode out of a Solver.
     *
     * @param solver the solver.
     * @throws IntrospectionException thrown by superclass.
     */
    public AdjointRunnableSolverNode(AdjointRunnableSolver solver) throws IntrospectionException {
        // The solver is passed as both SolverNode constructor arguments, as in the other adjoint
        // nodes.
        super(solver, solver);
    }
}
