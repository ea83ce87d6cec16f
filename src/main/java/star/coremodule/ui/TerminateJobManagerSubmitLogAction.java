package star.coremodule.ui;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.base.neo.NeoGui;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class defines the action that terminates the running task of a
 * selected job manager submission.
 */

public class TerminateJobManagerSubmitLogAction extends NodeAction {

    private static final String TERMINATE_RUNNING_TASK_IN_JOB_MANAGER = "TerminateRunningTaskInJobManager";
    @StarField("Terminate Submission")
    private static final String TERMINATE = Localizer.getField("TERMINATE");
    @StarField("Do you want to terminate the selected submission?")
    private static final String QUESTION = Localizer.getField("QUESTION");
    
    @Override
    protected void performAction(Node[] activatedNodes) {
        if (NeoGui.showYesNoDialog(TERMINATE, QUESTION, null)) {
            JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[0];
            JobManagerSubmission submission = node.getSubmission();
            // The task is terminated first, and the simulation file upload is cancelled
            // afterwards.
            submission.getTask().terminate();
            submission.cancelSimFileUpload();
        }
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {

        // this action is available for only one selected node and that node should be a JobManagerSubmissionNode
        if (activatedNodes.length != 1) {
            return false;
        }
        if (!(activatedNodes[0] instanceof JobManagerSubmissionNode)) {
            return false;
        }

        // if the submission is running
        JobManagerSubmissionNode node = ((JobManagerSubmissionNode) activatedNodes[0]);
        if (!node.getSubmission().isRunning()) {
            return false;
        }

        // if there is an associated task in JobManager
        return node.getSubmission().getTask() != null;
    }

    @Override
    public String getName() {
        return TERMINATE;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(TERMINATE_RUNNING_TASK_IN_JOB_MANAGER);
    }

    @Override
    protected boolean asynchronous() {
        return false; 
    }
}
