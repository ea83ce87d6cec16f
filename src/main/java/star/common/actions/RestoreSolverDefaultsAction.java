/*
 * Restores the default settings of the looked-up solvers through the SolverManager and then
 * selects them again in the simulation's object tree. It records each solver's class before
 * restoring. Two later passes on the event thread then look each class up with hasSolver and
 * select the results in the root object view.
 */
package star.common.actions;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.common.Solver;
import star.common.SolverManager;
import star.common.StarUtils;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.RootObjectView;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Restore Default Settings")
public class RestoreSolverDefaultsAction extends ActiveSimulationAction {
    @Override
    public void performAction() {
        Collection<Solver> solvers = lookupObjects(Solver.class);

        // With no solver selected, nothing is restored or selected.
        if (!solvers.isEmpty()){
            RootObject root = getSimulationProcessObject().getRootObject();
            final RootObjectView rootView = RootProcessNodeManager.getSingleton().getRootProcessNode(root).getRootObjectView();
            // Records the classes before restoring, because the restored solvers are found again
            // by type, not through the old references.
            final List<Class> solverTypes = solvers.stream().map(Object::getClass).collect(Collectors.toList());
            final SolverManager sm = getSimulationProcessObject().getSimulation().get(SolverManager.class);
            sm.restoreSolverDefaults(solvers);
            //Look up the restored solvers later on the event thread.
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Yields one entry per original solver, so two selected solvers of the same
                    // class give the same lookup twice.
                    List<ClientServerObject> toSelect = solverTypes.stream()
                            .map(solverType -> sm.hasSolver(solverType))
                            .collect(Collectors.toList());
                    //Select them in a further deferred pass.
                    EdtUtils.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            StarUtils.selectObjectsInRootObject(toSelect, rootView);
                        }
                    });
                }
            });
        }
    }
}
