/*
 * Toolbar action that resets the active simulation-operations workflow and keeps a single
 * icon-only button as its toolbar presenter, whose tooltip names the active workflow. Enabling
 * depends on the workflow manager: some workflow must be selected and none may be executing.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JButton;

import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to reset a workflow.
 */
@StarAction(display = "Reset Simulation Operations")
public class ResetWorkflowAction extends WorkflowActionBase {

  @Override
  public void setEnabled(boolean enable) {
    // A disable request is passed on unchanged; only enable requests are checked against the
    // workflow manager.
    if(!enable) {
      super.setEnabled(enable);
      return;
    }
    
    // Only enable if there is a selected workflow and there is no executing workflow
    boolean enabled = false;
    SimDriverWorkflowManager mgr = getWorkflowManager();
    if(mgr != null) {
      // With no manager the action stays disabled; a selected workflow while another is executing
      // also gives false.
      enabled = (mgr.getSelectedWorkflow() != null) && (mgr.getExecutingWorkflow() == null);
    }
    
    super.setEnabled(enabled);
  }
  
  @Override
  protected Component getToolbarPresenter(Action action) {
    // init() runs before the cached button is checked; the button is created once and reused, so
    // refreshIcon updates the same component.
    init();
    if(button == null) {
      button = new JButton(action);
      // Clearing the text leaves only the icon on the toolbar.
      button.setText(null);
    }
    return button;
  }
  
  @Override
  public void performAction() {
    SimDriverWorkflow activeWorkflow = getActiveWorkflow();
    
    // The reset happens only when the workflow has an active block; otherwise the call does
    // nothing.
    if (activeWorkflow != null && activeWorkflow.getActiveBlock() != null)          
      activeWorkflow.reset();
  }

  protected String iconResource() {
    return "star/coremodule/icons/ResetWorkflow.png";
  }

  public void refreshIcon() {
    SimDriverWorkflow workflow = getActiveWorkflow();
    
    // With no active workflow the tooltip falls back to the generic hint; a workflow named Mesh
    // gives Reset "Mesh".
    String origHint = (workflow == null) ? getHint() : String.format(RESET_FMT, workflow.getPresentationName());
    JButton b = ((JButton)getToolbarPresenter(this));
    b.setToolTipText(origHint);
    
    // Null old and new values still notify the icon listeners.
    firePropertyChange("icon", null, null);
  }

  protected String getHint() {
    // Uses the ShortDescription property as text when set, otherwise the action name.
    return Optional.ofNullable(getProperty("ShortDescription")).map(Object::toString).orElse(getName());
  }

  
  /**
   * Text describing the reset operation.
   */
  @StarField("Reset \"%s\"")
  private static final String RESET_FMT = Localizer.getField("RESET_FMT");
  
  private JButton button = null;
}
