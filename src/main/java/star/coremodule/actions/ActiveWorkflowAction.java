/*
 * Toolbar drop-down for choosing the simulation's active workflow while keeping the Reset, Run and
 * Step workflow actions in step with it. performAction shows a single-selection workflow selector
 * just under the toolbar button. When the popup closes, the choice goes to
 * respondToWorkflowSelection, which sets the manager's selected workflow, moves the rename
 * listener, re-enables the companion actions, resets the recent-macro model and refreshes icons.
 * Each setEnabled call also reapplies the current workflow and shows or hides all four toolbar
 * buttons depending on whether any workflow exists. The icon reflects three states: no workflow,
 * active, and running.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

import star.automation.AutomationBlock;
import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.common.FilterModel;
import star.coremodule.RootProcessObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorPopupMenu;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Set Active Simulation Operations")
public class ActiveWorkflowAction extends WorkflowActionBase {

    /**
     * Filled with one of the three state words below, e.g. RUNNING gives
     * "star/coremodule/actions/icons/OperationRunningDropDownIcon.png".
     */
    private static final String DROP_DOWN_PATH_FMT = "star/coremodule/actions/icons/Operation%sDropDownIcon.png";
    private static final String INACTIVE = "Inactive";
    private static final String ACTIVE = "Active";
    private static final String RUNNING = "Running";
    private static final String PRESENTATION_NAME = "PresentationName";

    /**
     * A single listener instance is moved from workflow to workflow, so it can be removed from the
     * previous one when the selection changes.
     */
    private RenameActiveWorkflowListener renameListener = new RenameActiveWorkflowListener();
    /**
     * Stays null until the first getToolbarPresenter call; performAction reads it to place the
     * popup.
     */
    private Component toolBarPresenter = null;

    public ActiveWorkflowAction() {

        // The constructor attaches the listener to a workflow that is already active, because
        // setActiveWorkflow only attaches it on a change.
        SimDriverWorkflow activeSO = getActiveWorkflow();
        if (activeSO != null){
            activeSO.addPropertyChangeListener(PRESENTATION_NAME, renameListener);
        }
    }

    public RootProcessObject getActiveRoot() {
        return getRootProcessObject();
    }

    @Override
    public void setEnabled(boolean enable){
        // Forces the icon to be refreshed whenever enabled is set.
        firePropertyChange("enabled",null, null);

        // Disable controlled actions based on whether an active so is available.
        ResetWorkflowAction rwa = SystemAction.get(ResetWorkflowAction.class);
        rwa.refreshIcon();
        // Every change to the enabled state also re-runs the selection logic, so the companion
        // actions and icons are re-synced.
        restoreActiveWorkflow();

        SimDriverWorkflowManager mgr = getWorkflowManager();
        // True only when a manager exists and holds at least one workflow.
        boolean enabled = mgr != null && !mgr.getObjects().isEmpty();

        // Even with workflows present, this action stays disabled while a workflow is running.
        super.setEnabled(enable && enabled && !workflowIsRunning());

        // Hide the toolbar presenter if the existing
        // workflows are deleted.
        SystemAction.get(StepWorkflowAction.class).getToolbarPresenter().setVisible(enabled);
        // Toolbar visibility follows only whether workflows exist, not the running state or the
        // requested enable.
        SystemAction.get(RunWorkflowAction.class).getToolbarPresenter().setVisible(enabled);
        rwa.getToolbarPresenter().setVisible(enabled);
        getToolbarPresenter().setVisible(enabled);

        // Icon updates are queued with invokeLater here, whereas respondToWorkflowSelection uses
        // EdtUtils.invoke.
        EdtUtils.invokeLater(this::updateIcons);
    }

    /**
     * Caches the toolbar presenter so the popup can be positioned under it.
     */
    @Override
    protected Component getToolbarPresenter(Action action) {
        if (toolBarPresenter == null) {
            toolBarPresenter = super.getToolbarPresenter(action);
        }
        return toolBarPresenter;
    }

    private void restoreActiveWorkflow() {
        respondToWorkflowSelection(getActiveWorkflow());
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(ActiveWorkflowAction.class);
    }

    protected String iconResource() {
        // No active workflow gives the Inactive icon; otherwise it is Running while the workflow
        // runs and Active when it does not.
        if (getActiveWorkflow() == null) {
            return String.format(DROP_DOWN_PATH_FMT, INACTIVE);
        } else {
            return workflowIsRunning() ? String.format(DROP_DOWN_PATH_FMT, RUNNING) :
                    String.format(DROP_DOWN_PATH_FMT, ACTIVE);
        }
    }

    public void respondToWorkflowSelection(SimDriverWorkflow workflow) {

        // The workflow is applied before the companion actions are reset, so they see the new
        // selection.
        setActiveWorkflow(workflow);
        resetWorkflowActions(workflow);
        // Ensure the toolbar presenter is initialised.
        getToolbarPresenter();
        setActiveWorkflow(workflow);

        RecentMacroAction rma = SystemAction.get(RecentMacroAction.class);
        // The recent-macro list is rebuilt on every selection, including a selection of null.
        rma.resetModel();

        EdtUtils.invoke(this::updateIcons);
    }

    public void resetWorkflowActions() {
        resetWorkflowActions(getActiveWorkflow());
    }

    private void resetWorkflowActions(SimDriverWorkflow workflow) {

        ResetWorkflowAction resetWf = SystemAction.get(ResetWorkflowAction.class);
        // Reset, Run and Step are enabled only when a workflow is given and the simulation is
        // active.
        boolean enabled = workflow != null && getSimulationProcessObject().isActive();
        resetWf.setEnabled(enabled);
        resetWf.refreshIcon();

        // Call refreshIcon on other actions to ensure that their state is correct.
        RunWorkflowAction runWf = SystemAction.get(RunWorkflowAction.class);
        // For Run and Step, the icon is refreshed before the enabled state is applied.
        runWf.refreshIcon();
        runWf.setEnabled(enabled);

        StepWorkflowAction stepWf = SystemAction.get(StepWorkflowAction.class);
        stepWf.refreshIcon();
        stepWf.setEnabled(enabled);
    }

    private void setActiveWorkflow(SimDriverWorkflow wf) {
        SimDriverWorkflow previous = getActiveWorkflow();
        SimDriverWorkflowManager mgr = getWorkflowManager();

        // Without a manager, or when the workflow is unchanged, nothing happens, so a repeated
        // call never registers the rename listener twice.
        if ((mgr != null) && (wf != previous)) {
            mgr.setSelectedWorkflow(wf);

            if (previous != null){
                previous.removePropertyChangeListener(PRESENTATION_NAME, renameListener);
            }
            if (wf != null){
                wf.addPropertyChangeListener(PRESENTATION_NAME, renameListener);
            }
        }
    }

    protected SelectorDescriptor getDescriptor(){
        // The selector lists only automation workflows, allows a single selection and preselects
        // the current workflow.
        FilterModel filterModel = FilterModel.AutomationWorkflowsFilterModel;
        SimDriverWorkflow selected = getActiveWorkflow();

        return new SelectorDescriptor.Builder(getRootProcessObject().getRootObject(), filterModel).
                selected(selected).selectionType(ModelDescriptor.SelectionType.Single).build();
    }

    @Override
    public void performAction() {
        RootProcessObject rpo = getRootProcessObject();
        // Without a root or root object there is nothing to list.
        if (rpo == null || rpo.getRootObject() == null) {
            return;
        }

        ObjectSelectorPopupMenu popup = new ObjectSelectorPopupMenu(new ObjectSelectorInput(getDescriptor()));

        // Expand the list to account for a long currently selected name.
        popup.calculatePreferredSize(popup.getPreferredSize().width + 25);

        // The popup is placed relative to the main window, just below the button; see the
        // computation further down.
        Point iconPosition = toolBarPresenter.getLocationOnScreen();
        Point windowPoint = WindowManager.getDefault().getMainWindow().getLocation();

        popup.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                RootProcessObject rpo = getRootProcessObject();
                List<SimDriverWorkflow> workflows = rpo != null ? SelectorUtils.createObjects(rpo.getRootObject(),
                                                                                              popup.getSelectedValuesList())
                        : null;

                // Only the first created workflow is used; an empty selection, or a missing root,
                // clears the active workflow to null.
                if (workflows != null && !workflows.isEmpty()) {
                    respondToWorkflowSelection(workflows.get(0));
                } else {
                    respondToWorkflowSelection(null);
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        int x = iconPosition.x - windowPoint.x;
        // Example: icon at (400,120), window at (100,50) and height 24 give x=300, y=94.
        int y = iconPosition.y - windowPoint.y + toolBarPresenter.getHeight();
        popup.show(WindowManager.getDefault().getMainWindow(), x, y); //Show the context menu
    }

    private void updateIcons() {
        firePropertyChange("icon", null, null);
        updateActiveWorkflowIcon();
        updateActiveBlockIcon();
    }

    private void updateActiveWorkflowIcon() {
        SimDriverWorkflow workflow = getActiveWorkflow();
        // Observers of the active workflow are told to redraw its icon.
        if (workflow != null) {
            workflow.getIconChangedObservable().notifyObservers();
        }
    }

    private void updateActiveBlockIcon() {
        SimDriverWorkflow workflow = getActiveWorkflow();
        if (workflow != null) {
            AutomationBlock block = workflow.getActiveBlock();
            if (block != null) {
                // The active block of that workflow is refreshed as well, when it has one.
                block.getIconChangedObservable().notifyObservers();
            }
        }
    }

    public void refreshIcon() {
        firePropertyChange("icon", null, null);
    }

    private class RenameActiveWorkflowListener implements PropertyChangeListener{

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
         // Call refreshIcon on other actions to ensure the name is updated.
            ResetWorkflowAction resetWf = SystemAction.get(ResetWorkflowAction.class);
            // A change to the active workflow's presentation name refreshes the three companion
            // icons so that they show the new name.
            resetWf.refreshIcon();
            RunWorkflowAction runWf = SystemAction.get(RunWorkflowAction.class);
            runWf.refreshIcon();
            StepWorkflowAction stepWf = SystemAction.get(StepWorkflowAction.class);
            stepWf.refreshIcon();
        }
    }
}
