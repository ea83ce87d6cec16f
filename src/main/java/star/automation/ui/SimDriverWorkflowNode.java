/*
 * Presents a SimDriverWorkflow as a tree node and supplies its tooltip, icon, deletion, renaming
 * and context-menu behaviour. The tooltip and icon are derived on demand from the workflow's
 * validation result and from whether its manager reports it as the selected or executing workflow.
 * Deletion is refused while the workflow is in use or is the one held as active by the shared
 * ActiveWorkflowAction. The nested actions read that same active workflow: the run, step, reset
 * and stop variants stay disabled unless the right-clicked workflow is the active one, and the
 * activate variant toggles it.
 */
package star.automation.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.automation.AutomationWorkflow;
import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.base.neo.ui.NamedObjectNode;
import star.common.RootObject;
import star.coremodule.actions.ActiveWorkflowAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ResetWorkflowAction;
import star.coremodule.actions.RootAction;
import star.coremodule.actions.RunWorkflowAction;
import star.coremodule.actions.StepWorkflowAction;
import star.coremodule.actions.StopAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * A SimDriverWorkflowNode customizes how a SimDriverWorkflow object is
 * represented within the user interface.
 */
public class SimDriverWorkflowNode extends NamedObjectNode {

    @StarField("Delete")
    private static final String DELETE = Localizer.getField("DELETE");

    /**
     * Format template for the tooltip: %1$s takes the plain description and each %n adds a
     * platform line separator, so the warning text sits after a blank line.
     */
    @StarField("%1$s%n%nContains validation warnings")
    private static final String VALIDATION_WARNING =
            Localizer.getField("VALIDATION_WARNING");

    /**
     * Creates a new node for the given SimDriverWorkflow object.
     *
     * @param workflow The SimDriverWorkflow object that this node
     *                 represents.
     * @throws java.beans.IntrospectionException
     */
    public SimDriverWorkflowNode(SimDriverWorkflow workflow)
            throws IntrospectionException {
        // The same workflow is passed for both constructor arguments of NamedObjectNode.
        super(workflow, workflow);
    }

    /**
     * Returns the SimDriverWorkflow object that this node represents.
     *
     * @return The SimDriverWorkflow object that this node represents.
     */
    public SimDriverWorkflow getWorkflow() {
        // The cast holds because the only constructor accepts a SimDriverWorkflow and passes it up
        // as the node's object.
        return (SimDriverWorkflow) getClientServerObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        // A valid workflow keeps the inherited tooltip unchanged.
        if (SimDriverWorkflowValidationTab.isValid(getWorkflow())) {
            return super.getShortDescription();
        }

        // For an invalid workflow described as "Flow 1", the result is "Flow 1", a blank line,
        // then "Contains validation warnings".
        return String.format(VALIDATION_WARNING, super.getShortDescription());
    }

    /**
     * Updates the node's icon.
     */
    public void updateIcon() {
        // Exposes the protected fireIconChange so code outside the node can make the tree request
        // getUndecoratedIcon again after selection or run state changes.
        super.fireIconChange();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canDestroy() {
        // If the workflow is in use, we shouldn't delete it.
        if (getWorkflow().inUse()) {
            return false;
        }

        // If the workflow is active, we shouldn't delete it.
        ActiveWorkflowAction activeWorkflowAction =
                SystemAction.get(ActiveWorkflowAction.class);
        // The active workflow is read from the shared ActiveWorkflowAction instance that
        // SystemAction.get returns.
        SimDriverWorkflow activeWorkflow =
                activeWorkflowAction.getActiveWorkflow();
        // This is a reference comparison; when no workflow is active the result is null, so any
        // workflow that is not in use may be deleted.
        return (activeWorkflow != getWorkflow());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRename() {
        // Renaming additionally requires the root process object to be active, so an inactive root
        // blocks it regardless of what the superclass allows.
        return getRootProcessObject().isActive() && super.canRename();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() throws IOException {
        // Removal goes through the parent manager, and the cast fails with ClassCastException if
        // the parent is any other type.
        SimDriverWorkflowManager manager =
                (SimDriverWorkflowManager) getWorkflow().getParent();
        manager.remove(getWorkflow());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getUndecoratedIcon(int type) {
        SimDriverWorkflowManager workflowManager =
                getWorkflow().getWorkflowManager();
        // Both flags use identity comparison and can be true together; the badged icon combines
        // them.
        boolean selected =
                (workflowManager.getSelectedWorkflow() == getWorkflow());
        boolean running =
                (workflowManager.getExecutingWorkflow() == getWorkflow());
        return AutomationUtils.getBadgedIcon(getWorkflow(), selected, running);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SystemAction[] createActions() {
        SystemAction[] superActions = super.createActions();

        // The trailing null is the NetBeans separator between these workflow actions and the
        // inherited ones.
        SystemAction[] newActions = new SystemAction[]{
                SystemAction.get(ValidateWorkflowAction.class),
                SystemAction.get(ActivateWorkflowIconAction.class),
                SystemAction.get(StepWorkflowIconAction.class),
                SystemAction.get(RunWorkflowIconAction.class),
                SystemAction.get(ResetWorkflowIconAction.class),
                SystemAction.get(StopIconAction.class),
                null,
        };

        // Arrays.copyOf pads the new slots with nulls, which arraycopy then fills with the
        // inherited actions; with 7 leading entries and, for example, 4 inherited ones, those land
        // in slots 7 to 10.
        SystemAction[] actions = Arrays.copyOf(newActions, newActions.length + superActions.length);
        System.arraycopy(superActions, 0, actions, newActions.length, superActions.length);

        newActions = new SystemAction[]{
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class),
        };
        // Delete and Rename are appended last: the array grows by 2, for example from 11 to 13,
        // and the two actions fill slots 11 and 12.
        actions = Arrays.copyOf(actions, actions.length + newActions.length);
        System.arraycopy(newActions, 0, actions, actions.length -
                newActions.length, newActions.length);

        return actions;
    }

    /**
     * A ValidateWorkflowAction validates the selected workflow and shows
     * the results in the SimDriverWorkflowValidationTab.
     */
    @StarAction(display = "Validate Operations")
    public static class ValidateWorkflowAction extends RootAction {
        /**
         * {@inheritDoc}
         */
        @Override
        public void performAction() {
            SimDriverWorkflowValidationTab tab =
                    SimDriverWorkflowValidationTab.getInstance();

            // Validate the workflow.
            SimDriverWorkflow workflow =
                    lookupObject(SimDriverWorkflow.class);
            RootObject root = RootObject.getInstance(workflow);
            // Validation runs before the tab is shown, so the tab displays fresh results rather
            // than those of an earlier run.
            tab.clearAndValidate(root, workflow);

            tab.show(root);
        }

        @Override
        public boolean isEnabled() {
            if (!super.isEnabled()) {
                return false;
            }

            // The selected object may be absent, for example when something other than a workflow
            // is selected, so it is wrapped to test for presence.
            Optional<SimDriverWorkflow> targetWorkflow =
                    Optional.ofNullable(lookupObject(SimDriverWorkflow.class));

            if (!targetWorkflow.isPresent()) {
                return false;
            }

            // A null manager also yields an empty result, which leaves the action enabled.
            Optional<AutomationWorkflow> executingWorkflow =
                    targetWorkflow
                            .map(AutomationWorkflow::getWorkflowManager)
                            .map(SimDriverWorkflowManager::getExecutingWorkflow);

            // Validation is blocked while the manager reports any executing workflow, not only
            // when the selected one is running.
            return !executingWorkflow.isPresent();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action getPreferredAction() {
        // Makes the open action the node's default, run when the node is activated, for example by
        // a double-click.
        return SystemAction.get(OpenAction.class);
    }

    @StarAction(display = "Play/Resume Simulation Operations")
    public static class RunWorkflowIconAction extends RunWorkflowAction {
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isEnabled() {
            SimDriverWorkflow workflow =
                    lookupObject(SimDriverWorkflow.class);

            ActiveWorkflowAction activateWorkflowAction =
                    SystemAction.get(ActiveWorkflowAction.class);
            // The four icon actions share this gate, so the menu entries act only on the active
            // workflow; if nothing is selected and nothing is active, both sides are null and the
            // superclass decides.
            if (activateWorkflowAction.getActiveWorkflow() != workflow) {
                return false;
            }

            return super.isEnabled();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            JMenuItem item = super.getPopupPresenter(action);
            // Puts the action's iconResource image on the menu item.
            item.setIcon(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            return item;
        }
    }

    @StarAction(display = "Play to Next Operation")
    public static class StepWorkflowIconAction extends StepWorkflowAction {

        @Override
        public boolean isEnabled() {
            SimDriverWorkflow workflow =
                    lookupObject(SimDriverWorkflow.class);

            ActiveWorkflowAction activateWorkflowAction =
                    SystemAction.get(ActiveWorkflowAction.class);
            if (activateWorkflowAction.getActiveWorkflow() != workflow) {
                return false;
            }

            return super.isEnabled();
        }

        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            JMenuItem item = super.getPopupPresenter(action);
            item.setIcon(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            return item;
        }
    }

    @StarAction(display = "Reset Simulation Operations")
    public static class ResetWorkflowIconAction extends ResetWorkflowAction {

        @Override
        public boolean isEnabled() {
            SimDriverWorkflow workflow =
                    lookupObject(SimDriverWorkflow.class);

            ActiveWorkflowAction activateWorkflowAction =
                    SystemAction.get(ActiveWorkflowAction.class);
            if (activateWorkflowAction.getActiveWorkflow() != workflow) {
                return false;
            }

            return super.isEnabled();
        }

        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            JMenuItem item = super.getPopupPresenter(action);
            item.setIcon(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            return item;
        }
    }

    @StarAction(display = "Stop")
    public static class StopIconAction extends StopAction {

        @Override
        public boolean isEnabled() {
            SimDriverWorkflow workflow =
                    lookupObject(SimDriverWorkflow.class);

            ActiveWorkflowAction activateWorkflowAction =
                    SystemAction.get(ActiveWorkflowAction.class);
            if (activateWorkflowAction.getActiveWorkflow() != workflow) {
                return false;
            }

            return super.isEnabled();
        }

        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            JMenuItem item = super.getPopupPresenter(action);
            item.setIcon(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            return item;
        }
    }

    /**
     * An ActivateWorkflowIconAction activates the selected workflow, or
     * deactivates it if it is already the active one.
     */
    @StarAction(display = "Activate")
    public static class ActivateWorkflowIconAction extends ActiveWorkflowAction {
        @StarField("Deactivate")
        private static final String DEACTIVATE =
                Localizer.getField("DEACTIVATE");

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isEnabled() {
            // Toggling the active workflow is refused while a workflow runs, before the superclass
            // check is consulted.
            if (workflowIsRunning()) {
                return false;
            }

            return super.isEnabled();
        }

        @Override
        protected JMenuItem getPopupPresenter(Action action) {
            JMenuItem item = super.getPopupPresenter(action);

            // When the selected workflow is already active the entry reads Deactivate, matching
            // performAction, which clears it in that case.
            if (getActiveWorkflow() == lookupObject(SimDriverWorkflow.class)) {
                item.setText(DEACTIVATE);
            }

            item.setIcon(new ImageIcon(ImageUtilities.loadImage(iconResource())));
            return item;
        }

        @Override
        protected String iconResource() {
            String simpleName;
            // Picks the image for what a click would do: an already active workflow gets
            // star/coremodule/icons/InactiveWorkflow.png, any other gets ActiveWorkflow.png.
            if (getActiveWorkflow() == lookupObject(SimDriverWorkflow.class)) {
                simpleName = "Inactive";
            } else {
                simpleName = "Active";
            }

            return String.format("star/coremodule/icons/%sWorkflow.png", simpleName);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void performAction() {
            SimDriverWorkflow workflow = lookupObject(SimDriverWorkflow.class);

            if (getActiveWorkflow() == workflow) {
                // Passing null deactivates, so a second click on the active workflow clears the
                // active workflow instead of setting it again.
                workflow = null;
            }

            respondToWorkflowSelection(workflow);

            // Refresh toolbar icon
            ActiveWorkflowAction toolbarAction =
                    SystemAction.get(ActiveWorkflowAction.class);
            // The toolbar uses the separate ActiveWorkflowAction instance, whose icon is refreshed
            // here so that it reflects the new selection.
            toolbarAction.refreshIcon();
        }
    }
}
