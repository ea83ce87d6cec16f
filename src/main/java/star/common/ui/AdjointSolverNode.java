package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.LinkedList;

import org.openide.util.actions.SystemAction;

import star.common.AdjointSolver;
import star.common.actions.AdjointClearAction;
import star.common.actions.AdjointRunAction;
import star.common.actions.AdjointStepAction;

/**
 * The NetBeans node for adjoint solvers.
 */
public class AdjointSolverNode extends SolverNode {
    /**
     * Create a SolverNode out of a Solver.
     *
     * @param solver the solver.
     * @throws IntrospectionException thrown by superclass.
     */
    public AdjointSolverNode(AdjointSolver solver) throws IntrospectionException {
        super(solver, solver);
        // Kept as AdjointSolver so getAdjointActions can be called without a cast.
        _solver = solver;
    }

    /**
     * Gets collection of solver-specific actions.
     *
     * @return collection of actions.
     */
    protected Collection<SystemAction> getSolverSpecificActions() {
        // Step, run and clear come first, the same trio AdjointCostFunctionNode shows.
        Collection<SystemAction> actions = new LinkedList<SystemAction>();

        actions.add(SystemAction.get(AdjointStepAction.class));
        actions.add(SystemAction.get(AdjointRunAction.class));
        actions.add(SystemAction.get(AdjointClearAction.class));

        LinkedList<SystemAction> adjointActions = _solver.getAdjointActions();
        // The separator is added only if there are extra adjoint actions, so the list never ends
        // in a bare separator.
        if (!adjointActions.isEmpty()) {
            actions.add(null);
            actions.addAll(adjointActions);
        }

        return actions;
    }

    private AdjointSolver _solver;
}
