/*
 * Base class for workflow toolbar actions. It allows enabling only when a workflow manager exists,
 * a workflow is selected and none is executing. It lazily builds one text-less toolbar button per
 * instance and supplies a hint from the short description. Subclasses must implement refreshIcon.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JButton;

import star.automation.SimDriverWorkflowManager;

public abstract class WorkflowAction extends WorkflowInterruptibleAction {

    private JButton button = null;


    public WorkflowAction() {}


    @Override
    public void setEnabled(boolean v) {
        // Disabling is passed through at once, without looking at the workflow state.
        if (!v) {
            super.setEnabled(v);
            return;
        }
        // With no workflow manager the action stays disabled.
        boolean enabled = false;
        SimDriverWorkflowManager mgr = getWorkflowManager();
        if (mgr != null) {
            // Case not already executing, where we can start.
            enabled = mgr.getSelectedWorkflow() != null && mgr.getExecutingWorkflow() == null;
        }
        super.setEnabled(enabled);
    }


    @Override
    protected Component getToolbarPresenter(Action action) {
        init();
        // The button is built from the first action passed in and reused on later calls, even if a
        // different action is passed.
        if (button == null) {
            button = new JButton(action);
            // Clearing the text leaves the button showing only the action's icon.
            button.setText(null);
        }
        return button;
    }


    public abstract void refreshIcon();


    protected String getHint() {
        // Uses the short description as text when it is set, and falls back to the action name
        // otherwise.
        return Optional.ofNullable(getProperty("ShortDescription"))
                .map(Object::toString)
                .orElse(getName());
    }

}
