/*
 * Tree node for the workflow manager that puts its own New and Validate actions ahead of the
 * inherited ones, plus a new-type entry that creates a workflow and selects its node. The validate
 * action works on the active simulation: it clears and reruns validation and then shows the
 * results tab. Its popup entry is hidden while the simulation holds no workflows, and it does
 * nothing when there is no active simulation.
 */
package star.automation.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class SimDriverWorkflowManagerNode extends ClientServerObjectManagerNode {

    public SimDriverWorkflowManagerNode(SimDriverWorkflowManager manager) throws IntrospectionException {
        super(manager);
    }

    public SimDriverWorkflowManager getSimDriverWorkflowManager() {
        return (SimDriverWorkflowManager)getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        SystemAction[] superActions = super.createActions();
        // The null entry acts as a menu separator between New and Validate.
        SystemAction[] ownActions = new SystemAction[] {
            SystemAction.get(NewObjectAction.class),
            null,
            SystemAction.get(ValidateSimulationOperationsAction.class),
        };
        // Arrays.copyOf pads the own actions with nulls up to the combined length, then arraycopy
        // fills the tail with the inherited ones; for example 3 own and 5 inherited actions give 8
        // entries with the own ones first.
        SystemAction[] combined = Arrays.copyOf(ownActions, ownActions.length + superActions.length);
        System.arraycopy(superActions, 0, combined, ownActions.length, superActions.length);
        return combined;
    }

    @StarAction(display = "Validate Simulation Operations")
    public static class ValidateSimulationOperationsAction extends ActiveSimulationAction {

        @Override
        public void performAction() {
            Simulation sim = getSimulation();
            // With no active simulation the action does nothing instead of failing.
            if (sim != null) {
                SimDriverWorkflowValidationTab tab = SimDriverWorkflowValidationTab.getInstance();
                // Validation runs before the tab is shown, so the tab displays fresh results.
                tab.clearAndValidateAll(sim);
                tab.show(sim);
            }
        }

        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            // hide if no simulation operations
            JMenuItem presenter = super.getPopupPresenter(action);
            // Visibility is worked out each time the popup presenter is requested, so it follows
            // the current simulation's contents.
            presenter.setVisible(hasSimulationOperations());
            return presenter;
        }

        private boolean hasSimulationOperations() {
            Simulation sim = getSimulation();
            if (sim != null) {
                return !sim.get(SimDriverWorkflowManager.class).isEmpty();
            }
            return false;
        }

        private Simulation getSimulation() {
            SimulationProcessObject spo = getSimulationProcessObject();
            // Returns null when there is no active process object, and both callers treat that as
            // no simulation.
            if (spo != null) {
                return spo.getSimulation();
            }
            return null;
        }
    }

    @Override
    public NewType[] getNewTypes() {
        return new NewType[] {
            new NewWorkflowType()
        };
    }

    @StarField("New Simulation Operations")
    private static final String NEW_SIMDRIVERWORKFLOW_LABEL = Localizer.getField("NEW_SIMDRIVERWORKFLOW_LABEL");

    @StarField("Simulation Operations")
    private static final String NEW_SIMDRIVERWORKFLOW_NAME = Localizer.getField("NEW_SIMDRIVERWORKFLOW_NAME");

    private class NewWorkflowType extends NewType {
        @Override
        public String getName() {
            return NEW_SIMDRIVERWORKFLOW_LABEL;
        }

        @Override
        public void create() throws IOException {
            // Each new workflow gets the same localized name; selectAndExpandNodeFor then selects
            // and expands the new node in the tree.
            SimDriverWorkflow input = getSimDriverWorkflowManager().createSimDriverWorkflow(NEW_SIMDRIVERWORKFLOW_NAME);
            selectAndExpandNodeFor(input);
        }
    }
}
