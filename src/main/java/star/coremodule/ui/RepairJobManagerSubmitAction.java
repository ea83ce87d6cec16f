package star.coremodule.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Job;
import star.resourceclient.ResourceManagerSession;
import star.resourceclient.Task;

/**
 * Node action that syncs submissions marked as abnormally terminated with the job server and
 * resumes monitoring for those still running.
 */
public class RepairJobManagerSubmitAction extends NodeAction {
  private static final Logger logger = Logger.getLogger(RepairJobManagerSubmitAction.class.getName());

  private static final String REPAIR_ABNORMAL_TERMINATION = "RepairAbnormalTermination";

  @StarField("Sync")
  public static final String REPAIR = Localizer.getField("REPAIR");

  /** cannot update task status */
  @StarField("Cannot update task status")
  private static final String CANNOT_UPDATE_TASK_STATUS =
          Localizer.getField("CANNOT_UPDATE_TASK_STATUS");

  @StarField("Failed to sync %1$d job(s)")
  private static final String SYNC_ERROR =
          Localizer.getField("SYNC_ERROR");

  /**
   * Performs the desired action on the given array of nodes.
   */
  @Override
  protected void performAction(final Node[] activatedNodes)
  {
    // Failures are counted over all nodes and reported once in a single dialog.
    int syncFailedCount = syncNodes(Arrays.asList(activatedNodes));

    if (syncFailedCount > 0) {
      JOptionPane.showMessageDialog(
              NeoGui.getTopComponent(),
              String.format(SYNC_ERROR, syncFailedCount));
    }
  }

  /**
   * Attempts to sync a submission to get the latest status of the job
   * from the server. If the submission cannot be synced (for example,
   * the proper session cannot be obtained) then {@code false} is returned,
   * otherwise {@code true}.
   * 
   * @param sub submission to sync
   * @return {@code true} if submission was synced correctly. Otherwise {@code false}
   */
  public boolean syncSubmission(JobManagerSubmission sub) {

    final String key = sub.getJobServerKey();
    final ResourceManagerSession session =
            JobManagerUtilities.getResourceManagerSession(key);

    // No session for the job server key counts as a failed sync.
    if (session == null) {
      return false;
    }

    Task task;
    try {
      // Any failure fetching the task is logged and counted as a failed sync, and the submission
      // is left unchanged.
      task = session.getTask(sub.getTaskId());
    } catch (Exception e1) {
      logger.log(Level.INFO, "Skipped sync for " + sub.getJobName(), e1);
      return false;
    }
    // The task was found, so mark the submission as finished normally.
    sub.setFinishedNormally(true);
    // A failed status update is only logged; the sync still counts as successful.
    try {
      sub.setStatus(JobManagerMonitor.getTaskStatus(task), true);
    } catch (IntrospectionException e) {
      logger.log(Level.INFO, CANNOT_UPDATE_TASK_STATUS);
    }

    sub.setTask(task);

    // If the task is running still, then we should monitor it
    if (sub.isRunning()) {
      // Monitoring runs on a SwingWorker background thread.
      new MonitorWorker(sub, task.getJob(), task).execute();
    }
    return true;
  }

  /**
   * Sync a list of nodes.
   *
   * @param nodesToSync list of nodes to attempt to sync
   * @return number of node which failed to be synced
   */
  public int syncNodes(final List<Node> nodesToSync) {
    int totalSyncErrorNodes = 0;
    for (Node node : nodesToSync) {
      // Other node types, and submissions not marked as abnormal, are skipped and not counted as
      // failures.
      if (!(node instanceof JobManagerSubmissionNode)) {
        continue;
      }

      final JobManagerSubmission sub = ((JobManagerSubmissionNode) node).getSubmission();
      if (!sub.wasAbnormalTermination()) {
        // don't repair a known normally terminated job
        continue;
      }

      // attempt to sync and then monitor if running
      if (!syncSubmission(sub)) {
        // sync didn't work
        totalSyncErrorNodes++;
      }
    }
    return totalSyncErrorNodes;
  }

  protected boolean enable(Node[] activatedNodes) {
    // Enabled only when every selected node is a submission node marked as abnormal. An empty
    // selection disables the action.
    if (activatedNodes.length == 0) return false;
    for (int i = 0; i < activatedNodes.length; i++) {
      if (!(activatedNodes[i] instanceof JobManagerSubmissionNode)) return false;

      JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[i];

      // Only submissions marked as abnormally terminated can be repaired.
      if (!node.getSubmission().wasAbnormalTermination()) return false;
    }
    return true;
  }

  public String getName() {
    return REPAIR;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(REPAIR_ABNORMAL_TERMINATION);
  }

  private class MonitorWorker extends SwingWorker {
    private final Task task;
    private final Job job;
    private JobManagerSubmission submit;

    public MonitorWorker(JobManagerSubmission submit, Job job, Task task) {
      this.job = job;
      this.task = task;
      this.submit = submit;
    }

    /**
     * Uses the root object active when the worker runs. The status and the running flag are set
     * before monitoring starts.
     */
    protected Object doInBackground() throws Exception {
      final RootObject root = InfoWarningErrorDataBaseFactory.getActiveRootObject();
      final JobManagerMonitor monitor = new JobManagerMonitor(root);

      submit.setStatus(JobManagerMonitor.getTaskStatus(task), true);
      submit.setRunning(true);

      monitor.monitor(submit, job, task);
      return null;
    }

    @Override
    protected void done() {
      try {
        get();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
        logger.log(Level.WARNING, "Monitoring failed for " + submit.getJobName(), e.getCause());
        submit.setRunning(false);
      }
    }
  }
}
