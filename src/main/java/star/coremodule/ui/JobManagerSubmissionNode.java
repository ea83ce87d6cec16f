/*
 * Presents one job submission as a tree node whose children are file transfer progress entries,
 * with a display name and an icon derived from the submission's state. Construction chooses leaf
 * or populated children and builds the name. It then listens for TaskStatus changes to rebuild the
 * name and icon, and for added or removed transfers to swap the children object and expand the
 * node. The nested cancel action is enabled only for a single selected submission with a download
 * still pending or in progress. destroy unhooks both listeners before detaching the submission
 * from its parent.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

import star.coremodule.BaseBeanNode;
import star.coremodule.JobManagerSubmission;
import star.coremodule.JobManagerTreeSupportListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferStatus;

public class JobManagerSubmissionNode extends BaseBeanNode<JobManagerSubmission> {
    /**
     * The localized patterns below are positional: %1 is the job label, %2 the task status and %3
     * the simulation name, followed by the macro name and then the start time in the variants that
     * include them.
     */
    @StarField("Status")
    private static final String STATUS = Localizer.getField("STATUS");
    @StarField("%1$s (%2$s) - %3$s")
    private static final String SUBMIT_NODE = Localizer.getField("SUBMIT_NODE");
    @StarField("%1$s (%2$s) - %3$s (%4$s)")
    private static final String SUBMIT_NODE_WITH_MACRO = Localizer.getField("SUBMIT_NODE_WITH_MACRO");
    @StarField("%1$s (%2$s) - %3$s : submitted %4$s")
    private static final String SUBMIT_NODE_TS = Localizer.getField("SUBMIT_NODE_TS");
    @StarField("%1$s (%2$s) - %3$s (%4$s) : submitted %5$s")
    private static final String SUBMIT_NODE_WITH_MACRO_TS = Localizer.getField("SUBMIT_NODE_WITH_MACRO_TS");
    /**
     * Wraps the finished display name when the submission does not own its repository.
     */
    @StarField("(Remote Files) %1$s")
    private static final String USING_REMOTE_FILES = Localizer.getField("USING_REMOTE_FILES");
    @StarField("Cancel Unfinished Downloads")
    private static final String CANCEL = Localizer.getField("CANCEL");

    private PropertyChangeListener pcl;
    private JobManagerTreeSupportListener<FileXferProgress> childrenChangedListener;

    private static final class JmSubChildren extends JobManagerChildren<FileXferProgress, JobManagerSubmission> {
        public JmSubChildren(JobManagerSubmission jms) {
            super(jms);
        }

        public static Children create(JobManagerSubmission jms) {
            if (jms.hasChildren()) {
                return new JmSubChildren(jms);
            } else {
                return Children.LEAF;
            }
        }

        @Override
        protected FileXferProgressNode createNode(FileXferProgress key) throws IntrospectionException {
            return new FileXferProgressNode(key);
        }
    }

    public JobManagerSubmissionNode(JobManagerSubmission jms) throws IntrospectionException {
        super(jms, JmSubChildren.create(jms));
        updateDisplayName();
        // Only TaskStatus is watched. Changes to the job name, macro or start time appear only
        // when updateDisplayName next runs, for instance on the next TaskStatus change.
        jms.addPropertyChangeListener("TaskStatus", pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateDisplayName();
                fireIconChange();
            }
        });

        getBean().addListener(childrenChangedListener = new JobManagerTreeSupportListener<FileXferProgress>() {
            @Override
            public void childAdded(FileXferProgress child) {
                updateChildrenNodes();
                expandTreeNode();
            }

            @Override
            public void childRemoved(FileXferProgress child) {
                updateChildrenNodes();
            }
        });
    }

    void expandTreeNode() {
        SessionLocatorView.getBeanTreeView().expandNode(this);
    }

    /**
     * Swaps children only when the node crosses between empty and non-empty. For example, the
     * first transfer added to a leaf node installs a JmSubChildren, and removing the last transfer
     * restores Children.LEAF.
     */
    private void updateChildrenNodes() {
        Children children = getChildren();
        boolean wasLeaf = (children == Children.LEAF);
        boolean isLeaf = !getBean().hasChildren();
        if (wasLeaf != isLeaf) {
            super.setChildren(JmSubChildren.create(getBean()));
        }
    }

    @Override
    public void destroy() throws IOException {
        getSubmission().removePropertyChangeListener(pcl);
        getSubmission().removeListener(childrenChangedListener);
        getBean().getParent().removeChild(getBean());
        super.destroy();
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entries mark separators in the context menu.
        return new SystemAction[] {
            SystemAction.get(DownloadJobManagerSubmitAction.class),
            SystemAction.get(CancelUnfinishedDownloadsAction.class),
            SystemAction.get(ViewJobManagerSubmitLogAction.class),
            null,
            SystemAction.get(TerminateJobManagerSubmitLogAction.class),
            SystemAction.get(RepairJobManagerSubmitAction.class),
            null,
            null,
            SystemAction.get(DeleteAction.class)
        };
    }

    /**
     * Context action that cancels the selected submission's unfinished downloads through
     * JobManagerUtilities.
     */
    private static final class CancelUnfinishedDownloadsAction extends NodeAction{
        private static final String CANCEL_UNFINISHED_DOWNLOADS_ACTION = "CancelUnfinishedDownloadsAction";

        @Override
        protected void performAction(Node[] activatedNodes) {
            // Relies on enable having already required exactly one JobManagerSubmissionNode.
            JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[0];
            JobManagerUtilities.cancelUnfinishedDownloads(node.getSubmission());
        }

        @Override
        protected boolean enable(Node[] activatedNodes) {
            if(activatedNodes.length != 1 || !(activatedNodes[0] instanceof JobManagerSubmissionNode)){
                return false;
            }

            JobManagerSubmissionNode jmsn = (JobManagerSubmissionNode) activatedNodes[0];
            // Scans the child nodes rather than the bean, so only transfers currently shown in the
            // tree count. Uploads, and downloads in any state other than Pending or InProgress, do
            // not enable the action. A leaf node has no child nodes, so the action stays disabled.
            for(Node node : jmsn.getChildren().getNodes()){
                if(node instanceof FileXferProgressNode){
                    FileXferProgressNode fxpn = (FileXferProgressNode) node;
                    FileXferProgress progress = fxpn.getFileXferProgress();
                    if(progress.wasADownload()) {
                        FileTransferStatus status = progress.getStatus();
                        if (status == FileTransferStatus.Pending || status == FileTransferStatus.InProgress) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public String getName() {
            return CANCEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            // The help context is identified by this fixed id, not by the localized name.
            return new HelpCtx(CANCEL_UNFINISHED_DOWNLOADS_ACTION);
        }

    }

    public JobManagerSubmission getSubmission() {
        return getBean();
    }

    @Override
    public Image getIcon(int type) {
        final JobManagerSubmission submission = getBean();

        // The checks run in a fixed order and the first match wins, so a submission that is both
        // failed and complete shows the failed icon. The submitted icon is the fallback when no
        // state flag is set.
        if(submission.isFailed() || submission.isInterrupted())
            return ImageUtilities.loadImage("star/mdx/icons/FailedIcon.png");
        else if(submission.isComplete())
            return ImageUtilities.loadImage("star/mdx/icons/CompletedIcon.png");
        else if(submission.isTerminated())
            return ImageUtilities.loadImage("star/coremodule/actions/icons/StopActionIcon.png");
        else if(submission.wasAbnormalTermination())
            return ImageUtilities.loadImage("star/coremodule/icons/AbnormalTerminationIcon.png");
        else if(submission.isCancelled())
            return ImageUtilities.loadImage("star/coremodule/icons/Cancel.png");
        else if(submission.isRunning())
            return ImageUtilities.loadImage("star/mdx/icons/RunningIcon.png");
        else
            return ImageUtilities.loadImage("star/mdx/icons/SubmittedIcon.png");
    }


    public void updateDisplayName() {
        final JobManagerSubmission bean = getBean();
        // STATUS is the label used when the job has no name.
        String status = STATUS;
        if (bean.getJobName() != null) {
            status = bean.getJobName();
        }

        String displayName;
        // Two choices pick one of four patterns: whether the macro name is missing or blank, and
        // whether a start time is present. For example, a null job name, task status Running,
        // simulation sim1, no macro and no start time give "Status (Running) - sim1" with the
        // default patterns.
        if (bean.getMacroName() == null || bean.getMacroName().trim().length() == 0) {
            if (bean.getTimeStarted() == null) {
                displayName = String.format(SUBMIT_NODE, status, bean.getTaskStatus(), bean.getSimulationName());
            } else {
                displayName = String.format(SUBMIT_NODE_TS, status, bean.getTaskStatus(), bean.getSimulationName(), bean.getTimeStarted());
            }
        } else {
            if (bean.getTimeStarted() == null) {
                displayName = String.format(SUBMIT_NODE_WITH_MACRO, status, bean.getTaskStatus(), bean.getSimulationName(), bean.getMacroName());
            } else {
                displayName = String.format(SUBMIT_NODE_WITH_MACRO_TS, status, bean.getTaskStatus(), bean.getSimulationName(), bean.getMacroName(), bean.getTimeStarted());
            }
        }

        // Applied after the pattern choice, so any of the four forms can carry the remote files
        // prefix.
        if (!bean.getOwnedRepository()) {
            displayName = String.format(USING_REMOTE_FILES, displayName);
        }
        setDisplayName(displayName);
    }

    @Override
    public boolean canCopy() {
        return false;
    }
}
