/*
 * Advances the active workflow by one block of operations. performAction checks isWorkflowValid
 * and then runs a StepWorkflowOperation, which fetches the active workflow from the enclosing
 * action and calls executeOneBlock. refreshIcon fires an icon change and rewrites the toolbar
 * tooltip so that it names the active workflow.
 */
package star.coremodule.actions;

import javax.swing.JButton;

import org.openide.util.actions.SystemAction;

import star.automation.SimDriverWorkflow;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/**
 * Action to step through a selected workflow's tasks.
 */

@StarAction(display = "Play to Next Operation")
public class StepWorkflowAction extends WorkflowAction  
{
  /**
   * The first argument is the action's hint and the second is the workflow's presentation name.
   */
  @StarField("%1$s in \"%2$s\"")
  private static final String STEP_FMT = Localizer.getField("STEP_FMT");

  @Override
  public void performAction()
  {
    if (isWorkflowValid())
    {
      new StepWorkflowOperation(getSimulationProcessObject()).execute();
    }
  }

  @StarOperation(title = "Play to Next Operation")
  private class StepWorkflowOperation extends WorkflowInterruptibleAction.WorkflowOperation
  {

    public StepWorkflowOperation(SimulationProcessObject simObj)
    {
      super(simObj);
    }

    protected void performAction()
    {
      // The workflow is fetched when the operation runs, not when it is created.
      SimDriverWorkflow workflow = StepWorkflowAction.this.getActiveWorkflow();
      workflow.executeOneBlock();
    }
  }

  @Override
  protected String iconResource()
  {
    return "star/coremodule/icons/WorkflowStepAction.png";
  }

  @Override
  public void refreshIcon()
  {
    firePropertyChange("icon", null, null);
    String hint = getHint();
    // The workflow comes from the shared ActiveWorkflowAction instance; when none is active, the
    // plain hint is kept as the tooltip.
    SimDriverWorkflow workflow = SystemAction.get(ActiveWorkflowAction.class).getActiveWorkflow();
    if (workflow != null)
    {
      hint = String.format(STEP_FMT, hint, workflow.getPresentationName());
    }
    ((JButton)this.getToolbarPresenter(this)).setToolTipText(hint);
  }
}
