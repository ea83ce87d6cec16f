/*
 * Node action that opens the log of a job manager submission. It is enabled only when exactly one
 * node is selected, that node is a JobManagerSubmissionNode, and its submission reports a unified
 * status whose value is at least that of Executing. performAction then casts the single node and
 * passes its submission to the shared JobManagerSubmissionLogs instance.
 */
package star.coremodule.ui;

import java.util.Optional;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.common.ui.JobManagerSubmissionLogs;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.UnifiedStatus;

/**
 * Shows the log of a job manager submission from the submission node
 */
public class ViewJobManagerSubmitLogAction extends NodeAction {

  /**
   * Help ID passed to HelpCtx, not a displayed label.
   */
  private static final String VIEW_THE_LOG_FROM_NON_RUNNING_JOB_IN_JOB_MANAGER =
      "ViewTheLogFromNonRunningJobInJobManager";
  @StarField("View Log")
  private static final String VIEW_LOG =
        Localizer.getField("VIEW_LOG");

  protected void performAction(Node[] activatedNodes) {
    JobManagerSubmissionNode node =
        (JobManagerSubmissionNode) activatedNodes[0];

    JobManagerSubmissionLogs jmsl = JobManagerSubmissionLogs.getInstance();
    jmsl.showLog(node.getSubmission());
  }

  protected boolean enable(Node[] activatedNodes) {
    if (activatedNodes.length != 1) {
      return false;
    }

    for (int i = 0; i < activatedNodes.length; i++) {
      if (!(activatedNodes[i] instanceof JobManagerSubmissionNode)) {
        return false;
      }
    }

    JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[0];
    JobManagerSubmission sub = node.getSubmission();

    return canGetTaskOutput(sub);
  }
    
  /*
   * This job needs to be executing or running to query the task output
   */
  private boolean canGetTaskOutput(JobManagerSubmission sub)
  {
      Optional<UnifiedStatus> optionalStatus = sub.getUnifiedStatus();

      // A missing status gives false. Otherwise the check relies on the ordering of the status
      // values, so any status numbered at or above Executing counts.
      return (boolean) optionalStatus
          .map(UnifiedStatus::getValue)
          .map((v) -> v.intValue() >= UnifiedStatus.Executing.getValue())
          .orElse(false);
  }

  public String getName() {
    return VIEW_LOG;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(VIEW_THE_LOG_FROM_NON_RUNNING_JOB_IN_JOB_MANAGER);
  }

  @Override
  protected boolean asynchronous() {
    return false;
  }
}
