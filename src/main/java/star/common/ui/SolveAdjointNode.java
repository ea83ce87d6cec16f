package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.automation.ui.AutomationBlockNode;
import star.common.AdjointSolver;
import star.common.AdjointSolverManager;
import star.common.SolveAdjoint;

/**
 * Node for a SolveAdjoint block. Its three adjoint option properties are writable only while the
 * adjoint solver reports the matching capability.
 */
public class SolveAdjointNode extends AutomationBlockNode {

    /**
     * Creates a new SolveAdjointNode.
     *
     * @param bean a SolveAdjoint to wrap.
     * @throws IntrospectionException if the bean is invalid.
     */
    public SolveAdjointNode(SolveAdjoint bean) throws IntrospectionException {
        super(bean);
        // set the initial write allowed state
        updateObjectsWriteAllowed();

        // add observer to ensure that update property write happens when adjoint solver manager
        // objects property is changed
        PropertyChangeListener objectsWriteAllowedUpdater = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateObjectsWriteAllowed();
            }
        };

        // Requires the simulation to have an AdjointSolver, because the lookup result is used
        // without a null check.
        AdjointSolver adjointSolver = getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
        AdjointSolverManager manager = adjointSolver.getAdjointSolverManager();
        // Only changes to the manager's "Objects" property re-run the write-allowed check.
        manager.addPropertyChangeListener (
                "Objects",
                objectsWriteAllowedUpdater);
    }

    /**
     * Updates the write allowed flags on some of the immediate child properties.
     */
    private void updateObjectsWriteAllowed() {
        // The solver is looked up on every call rather than cached, so each update reads the
        // current solver.
        AdjointSolver adjointSolver = getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
        setPropertyWriteAllowed(
                "ComputeMeshAdjoint",
                adjointSolver.isComputeMeshSensitivityAvailable());
        setPropertyWriteAllowed(
                "ComputeSurfaceSensitivity",
                adjointSolver.isComputeSurfaceSensitivitySolverAvailable());
        setPropertyWriteAllowed(
                "ComputeErrorEstimate",
                adjointSolver.isComputeAdjointErrorEstimatesAvailable());
    }
}
