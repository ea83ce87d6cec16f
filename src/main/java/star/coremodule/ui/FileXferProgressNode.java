/*
 * Shows one file upload or download as a leaf node in a tree, with menu actions to open the file,
 * cancel the transfer, resubmit a downloaded simulation or remove the entry. The constructor
 * subscribes to the bean's "Status" property. Each status change starts a three-second Swing Timer
 * while the transfer is InProgress and stops it otherwise. Each timer tick and each status change
 * fires display-name and icon change events, so the view re-reads getHtmlDisplayName (built by
 * FileXferProgressUtility) and getIcon. destroy undoes the subscription and the timer before
 * detaching the bean from its parent.
 */
package star.coremodule.ui;

import java.awt.Desktop;
import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Timer;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.coremodule.BaseBeanNode;
import star.coremodule.actions.OpenFileAction;
import star.coremodule.services.HtmlBrowser;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferStatus;
import star.vis.EdtUtils;

/**
 * Represents the progress of downloading or uploading a file.
 */
public class FileXferProgressNode extends BaseBeanNode<FileXferProgress> {

    /**
     * Used by OpenAction to record failures to open a file, always at the
     * NeoErrorManager.USER_INFO level.
     */
    private static final Logger logger = Logger.getLogger(FileXferProgressNode.class.getName());

    /**
     * Localized UI strings, with the annotation giving the default text; REMOVE_SINGLE is
     * formatted with the file name (%s) and REMOVE_MULTIPLE with the item count (%d).
     */
    @StarField("Cancel")
    public static final String CANCEL = Localizer.getField("CANCEL");
    @StarField("Resubmit Simulation")
    public static final String RESUBMIT_SIMULATION = Localizer.getField("RESUBMIT_SIMULATION");
    @StarField("Open")
    public static final String OPEN_ACTION_NAME = Localizer.getField("OPEN_ACTION_NAME");
    @StarField("Cannot open file")
    public static final String CANNOT_OPEN_FILE = Localizer.getField("CANNOT_OPEN_FILE");
    @StarField("Remove")
    public static final String REMOVE = Localizer.getField("REMOVE");
    @StarField("Remove from this List")
    public static final String REMOVE_FROM_LIST = Localizer.getField("REMOVE_FROM_LIST");
    @StarField("Are you sure you want to remove %s from the list?")
    public static final String REMOVE_SINGLE = Localizer.getField("REMOVE_SINGLE");
    @StarField("Are you sure you want to remove these %d items from the list?")
    public static final String REMOVE_MULTIPLE = Localizer.getField("REMOVE_MULTIPLE");

    /**
     * Kept in a field so that destroy removes the very listener instance the constructor
     * registered; evaluating this::onStatusChange again would give a different object.
     */
    private PropertyChangeListener statusCL = this::onStatusChange;

    /**
     * Builds the HTML label text from the same bean this node wraps.
     */
    private FileXferProgressUtility progressUtility;
    /**
     * Non-null only between startTimer and stopTimer, that is while the last seen status was
     * InProgress.
     */
    private Timer timer;

    public FileXferProgressNode(FileXferProgress bean) throws IntrospectionException {
        super(bean, FilterNode.Children.LEAF);
        progressUtility = new FileXferProgressUtility(bean);
        // Only "Status" changes are listened to here, so progress within a running transfer is
        // refreshed by the timer rather than by events.
        bean.addPropertyChangeListener("Status", statusCL);
    }

    @Override
    protected SystemAction[] createActions() {
        // The null entries are menu separators, splitting Open, the transfer actions and Remove
        // into three groups.
        return new SystemAction[]{SystemAction.get(OpenAction.class), null,
            SystemAction.get(CancelFileTransferAction.class),
            SystemAction.get(ResubmitSimulationAction.class),
            null, SystemAction.get(DeleteProgressNodeAction.class)};
    }

    @Override
    public Action getPreferredAction() {
        // The default (double-click) action is the same Open action as in the menu.
        return SystemAction.get(OpenAction.class);
    }

    @Override
    public boolean canDestroy() {
        // The generic delete is not offered; entries are removed through DeleteProgressNodeAction,
        // which asks for confirmation first.
        return false;
    }

    @Override
    public void destroy() throws IOException {
        // The timer and listener are dropped before the bean is detached, so no further refresh
        // events fire for a node being removed.
        stopTimer();
        getBean().removePropertyChangeListener("Status", statusCL);

        // Removes the bean from its parent model as well, so the entry is gone from the data and
        // not only from this view.
        getBean().getParent().removeChild(getBean());
        super.destroy();
    }

    /**
     * Enabled only for a single selected node whose transfer is Pending or InProgress; finished,
     * failed or cancelled transfers cannot be cancelled.
     */
    private static final class CancelFileTransferAction extends NodeAction {

        private static final String CANCEL_FILE_TRANSFER_ACTION = "CancelFileTransferAction";

        @Override
        protected void performAction(Node[] activatedNodes) {
            // The unchecked cast relies on enable having already required exactly one
            // FileXferProgressNode.
            FileXferProgressNode node = (FileXferProgressNode) activatedNodes[0];
            JobManagerUtilities.cancelFileTransfer(node.getFileXferProgress());
        }

        @Override
        protected boolean enable(Node[] activatedNodes) {

            if (activatedNodes.length == 1 && activatedNodes[0] instanceof FileXferProgressNode) {
                FileXferProgressNode fxpn = (FileXferProgressNode) activatedNodes[0];
                FileTransferStatus status = fxpn.getBean().getStatus();
                return status == FileTransferStatus.Pending
                    || status == FileTransferStatus.InProgress;
            }

            return false;
        }

        @Override
        public String getName() {
            return CANCEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(CANCEL_FILE_TRANSFER_ACTION);
        }
    }

    private static final class DeleteProgressNodeAction extends NodeAction {

        private static final String DELETE_PROGRESS_NODE_ACTION = "DeleteProgressNodeAction";

        @Override
        public String getName() {
            return REMOVE_FROM_LIST;
        }

        @Override
        protected void performAction(Node[] activatedNodes) {
            // One node gets a prompt naming the file, several get a prompt with their count, and
            // an empty selection returns without asking.
            if (activatedNodes.length == 1) {
                FileXferProgressNode node = (FileXferProgressNode) activatedNodes[0];
                if (!NeoGui.showYesNoDialog(REMOVE,
                    String.format(REMOVE_SINGLE, node.getFileXferProgress().getName()),
                    null)) {
                    return;
                }
            } else if (activatedNodes.length > 1) {
                if (!NeoGui.showYesNoDialog(REMOVE,
                    String.format(REMOVE_MULTIPLE, activatedNodes.length),
                    null)) {
                    return;
                }
            } else {
                return;
            }

            // Reached only after the user answers yes to the matching prompt.
            new StarDelete().delete(activatedNodes);
        }

        @Override
        protected boolean enable(Node[] activatedNodes) {
            // Enabled when every selected node is a progress node; an empty array also passes here
            // but is then ignored by performAction.
            for (Node n : activatedNodes) {

                if (!(n instanceof FileXferProgressNode)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(DELETE_PROGRESS_NODE_ACTION);
        }

        @Override
        protected boolean asynchronous() {
            // Runs synchronously on the calling thread, so the confirmation dialog is shown in
            // line before deletion.
            return false;
        }
    }

    /**
     * Opens the transferred file: a "sim" file goes to the simulation open dialog, and any other
     * file goes to the system's default application, falling back to the internal HTML browser.
     */
    private static final class OpenAction extends NodeAction {

        private static final String OPEN_ACTION = "OpenDownloadedFileAction";

        @Override
        protected boolean enable(Node[] activatedNodes) {
            return (activatedNodes.length == 1
                && activatedNodes[0] instanceof FileXferProgressNode);
        }

        @Override
        protected void performAction(Node[] activatedNodes) {
            FileXferProgressNode node = (FileXferProgressNode) activatedNodes[0];
            File file = node.getFileXferProgress().getFile();

            // For example, "case.sim" takes the loadSimulationFile path, while "report.csv" goes
            // to openFile.
            if (NeoFileUtils.hasExtension(file, "sim")) {
                loadSimulationFile(file);
            } else {
                openFile(file);
            }
        }

        private void openFile(File file) {
            // Both checks are needed because Desktop.getDesktop throws
            // UnsupportedOperationException where the desktop is not supported.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                try {
                    Desktop.getDesktop().open(file);
                    // return here because no need to try the HTML Browser
                    return;
                } catch (IOException ex) {
                    // No-op: if the desktop failed to open the file, fall back to the HTML browser
                }
            }

            try {

                // Reached when Desktop is unavailable, cannot OPEN, or threw IOException; the file
                // path is turned into a file: URL for the browser.
                HtmlBrowser.getSingleton().showURL(file.toURI().toURL());
            } catch (MalformedURLException ex) {
                // The failure is only logged, with CANNOT_OPEN_FILE as the message; nothing is
                // rethrown to the action.
                logger.log(NeoErrorManager.USER_INFO, CANNOT_OPEN_FILE, ex);
            }

        }

        private void loadSimulationFile(File simFile) {

            // Any exception from building or showing the dialog is logged at user-info level.
            EdtUtils.runAsync(() -> {
                try {
                    OpenOptionsDialog dialog = new OpenOptionsDialog(OpenFileAction.OPEN_SIM, true, true);
                    dialog.setSimFile(simFile.getPath());
                    dialog.show(null);
                } catch (Exception ex) {
                    logger.log(NeoErrorManager.USER_INFO, CANNOT_OPEN_FILE, ex);
                }
            });
        }

        @Override
        public boolean asynchronous() {
            return false;
        }

        @Override
        public String getName() {
            return OPEN_ACTION_NAME;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(OPEN_ACTION);
        }
    }

    /**
     * Resubmits a downloaded "sim" file through SubmitJobManagerAction on the job manager node
     * that sits two levels above this node.
     */
    private static final class ResubmitSimulationAction extends NodeAction {

        private static final String RESUBMIT_DOWNLOADED_SIMULATION_ACTION = "ResumeDownloadedSimulationAction";

        @Override
        protected void performAction(Node[] activatedNodes) {

            // Only the first selected node is used; enable has already limited the selection to
            // one "sim" node.
            if (activatedNodes[0] instanceof FileXferProgressNode) {
                FileXferProgressNode node = (FileXferProgressNode) activatedNodes[0];

                File file = node.getFileXferProgress().getFile();

                // Assumes the parent is a JobManagerSubmissionNode and the grandparent a
                // JobManagerNode; any other tree shape makes these casts throw ClassCastException.
                JobManagerSubmissionNode jmsn = (JobManagerSubmissionNode) node.getParentNode();
                JobManagerNode jmn = (JobManagerNode) jmsn.getParentNode();

                SubmitJobManagerAction sjma = SystemAction.get(SubmitJobManagerAction.class);
                // The submission receives the file's absolute path rather than the File itself.
                sjma.submit(jmn, file.getAbsolutePath());
            }
        }

        @Override
        protected boolean enable(Node[] activatedNodes) {
            if (activatedNodes.length == 1 && activatedNodes[0] instanceof FileXferProgressNode) {
                FileXferProgressNode fxpn = (FileXferProgressNode) activatedNodes[0];

                return NeoFileUtils.hasExtension(fxpn.getFileXferProgress().getFile(), "sim");
            }

            return false;
        }

        @Override
        public boolean asynchronous() {
            return false;
        }

        @Override
        public String getName() {
            return RESUBMIT_SIMULATION;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(RESUBMIT_DOWNLOADED_SIMULATION_ACTION);
        }

    }

    @Override
    public String getShortDescription() {
        // The tooltip shows the full absolute path, while the display name shows only the status
        // and name.
        return getFileXferProgress().getFile().getAbsolutePath();
    }

    public FileXferProgress getFileXferProgress() {
        return this.getBean();
    }

    /**
     * Stopping first means repeated InProgress events replace the timer instead of leaving two
     * running.
     */
    private void startTimer() {
        stopTimer();
        // The Swing Timer repeats every 3000 ms and fires on the event dispatch thread, where the
        // node change events are raised.
        timer = new Timer(3000, e -> updateVisualization());
        timer.start();
    }

    private void stopTimer() {

        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    private void onStatusChange(PropertyChangeEvent e) {
        // Any other new value, including Complete, Failed or null, stops the periodic refresh.
        if (FileTransferStatus.InProgress == e.getNewValue()) {
            startTimer();
        } else {
            stopTimer();
        }

        // Refreshes at once on every status change, so a final state shows without waiting for a
        // timer tick.
        updateVisualization();
    }

    private void updateVisualization() {
        // distinct dummy values so listeners always refresh the display name
        fireDisplayNameChange("force", "the change");
        // The icon depends on the status too, so it is refreshed together with the name.
        fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        return progressUtility.getHtmlDisplayName();
    }

    @Override
    public Image getIcon(int type) {
        FileXferProgress bean = this.getBean();

        // The icon follows the status; InProgress is split by direction, and Unknown or an
        // unlisted status gets no icon.
        switch (bean.getStatus()) {
            case Unknown:
                return null;
            case Pending:
                return ImageUtilities.loadImage("star/mdx/icons/SubmittedIcon.png");
            case InProgress:
                if (bean.wasADownload()) {
                    return ImageUtilities.loadImage("star/mdx/icons/ExecutedIcon.png");
                } else {
                    return ImageUtilities.loadImage("star/coremodule/icons/UploadingIcon.png");
                }
            case Complete:
                return ImageUtilities.loadImage("star/mdx/icons/CompletedIcon.png");
            case Cancelled:
                return ImageUtilities.loadImage("star/coremodule/actions/icons/StopActionIcon.png");
            case Failed:
                return ImageUtilities.loadImage("star/mdx/icons/FailedIcon.png");
            default:
                return null;
        }
    }

    @Override
    public boolean canCopy() {
        // Progress entries cannot be copied to the clipboard.
        return false;
    }
}
