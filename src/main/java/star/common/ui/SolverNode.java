/*
 * Builds the generic tree node for a solver. Its context menu is assembled from the edit action, a
 * hook for subclass-specific actions, copy and paste, and a restore-defaults action that appears
 * only when the solver's parent is a SolverManager. Help is keyed on the wrapped object's runtime
 * class.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Solver;
import star.common.SolverManager;
import star.common.actions.RestoreSolverDefaultsAction;

/**
 * A generic node for a Solver.
 */
public class SolverNode extends ClientServerObjectNode {
    protected SolverNode(Solver solver, Solver manager) throws IntrospectionException {
        super(solver, manager);
    }

    public SolverNode(Solver solver) throws IntrospectionException {
        super(solver, false);
    }

    /**
     * Subclasses override this to add their own menu entries. Returning null, as here, adds none,
     * because createActions checks for null before adding.
     */
    protected Collection<SystemAction> getSolverSpecificActions() {
        return null;
    }

    @Override
    protected SystemAction[] createActions() {
        List<SystemAction> allActions = new LinkedList<>();
        allActions.add(getEditAction());
        // A null entry acts as a menu separator, so the edit action stands apart from the
        // solver-specific ones.
        allActions.add(null);
        // Add solver-specific actions.
        Collection<SystemAction> solverSpecificActions = getSolverSpecificActions();
        if (solverSpecificActions != null) {
            allActions.addAll(solverSpecificActions);
        }

        allActions.add(null);
        allActions.add(SystemAction.get(CopyAction.class));

        allActions.add(SystemAction.get(
                PasteAction.class));
        // Restore to defaults...
        Solver solver = (Solver) getBean();
        // A solver whose parent is not a SolverManager gets no restore-defaults entry.
        final SolverManager solverManager = solver.getParent() instanceof SolverManager ?
                (SolverManager) solver.getParent() : null;
        if (solverManager != null) {
            allActions.add(SystemAction.get(RestoreSolverDefaultsAction.class));
        }

        return allActions.toArray(new SystemAction[allActions.size()]);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClientServerObject().getClass());
    }
}
