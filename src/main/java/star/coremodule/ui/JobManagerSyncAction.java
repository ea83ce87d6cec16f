/*
 * Brings a job manager node in the tree into line with the jobs held by the resource manager
 * session found under the manager's key. performAction fetches that session and hands the work to
 * a SyncWorker off the event thread. The SyncWorker updates the tree and the progress widgets,
 * saves the server and reports back through done(). The volatile busy and cancel flags are shared
 * by the worker, the enable check and the progress panel's cancel button. The worker sets busy
 * when it starts and clears both flags when it ends. The panel is handed out through
 * getProgressPanel for placement elsewhere in the GUI.
 */
package star.coremodule.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoGui;
import star.coremodule.JobManager;
import star.coremodule.JobManagerServer;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Job;
import star.resourceclient.ResourceManagerSession;
import star.resourceclient.Task;
import star.vis.EdtUtils;

/**
 * Sync a {@link JobManager} with a RT JobManager
 */
public class JobManagerSyncAction extends NodeAction {

    private static final Logger logger = Logger.getLogger(JobManagerSyncAction.class.getName());
    /**
     * Help id returned by getHelpCtx.
     */
    private static final String SYNC_A_JOB_MANAGER = "SyncAJobManger";
    /**
     * Formatted with the number of server jobs that are not yet tracked, which is the size of
     * missingJobs.
     */
    @StarField("Found %1$d jobs in ${Branding.RT_JOB_MANAGER}. Continue with Sync " +
                       "(may be time consuming)?")
    public final static String QUESTION = Localizer.getField("QUESTION");
    @StarField("Unable to set status")
    public final static String CANNOT_SET_STATUS = Localizer.getField("CANNOT_SET_STATUS");
    @StarField("Continue")
    public final static String TITLE = Localizer.getField("TITLE");
    @StarField("Complete")
    public final static String COMPLETE = Localizer.getField("COMPLETE");
    @StarField("${Branding.RT_JOB_MANAGER} scan found no submissions to add.")
    public final static String NOTHING_TO_SYNC = Localizer.getField("NOTHING_TO_SYNC");
    @StarField("%1$d submissions are no longer available, and were removed.")
    public final static String CANNOT_RETRIEVE = Localizer.getField("CANNOT_RETRIEVE");
    @StarField("%1$d ${Branding.MDX_DESIGN_MANAGER} submissions were skipped.")
    public final static String MDX = Localizer.getField("MDX");
    @StarField("%1$d new submissions were added.")
    public final static String ADDED = Localizer.getField("ADDED");
    @StarField("Error")
    public final static String ERROR = Localizer.getField("ERROR");
    /**
     * Formatted with an exception message when the whole sync fails, and with the failure count in
     * makeReport; %1$s accepts either.
     */
    @StarField("Sync failed: %1$s")
    public final static String SYNC_FAILED = Localizer.getField("SYNC_FAILED");
    @StarField("Sync cancelled by user.")
    public final static String USER_CANCELLED = Localizer.getField("USER_CANCELLED");
    @StarField("Cancelled")
    public final static String CANCELLED = Localizer.getField("CANCELLED");

    /**
     * Read by enable(), so the action stays disabled while a sync runs and a second worker cannot
     * start.
     */
    private volatile boolean busy;
    /**
     * Set only through cancel() while busy. The import loop checks it before each job, and the
     * worker's finally block resets it, so a press while idle leaves no pending request.
     */
    private volatile boolean cancel;

    /**
     * One helper per action instance, so each sync started from this action drives the same bar,
     * label and button.
     */
    private final ProgressHelper progress = new ProgressHelper();

    @Override
    protected void performAction(Node[] activatedNodes) {
        // enable() allows exactly one selected node and only a JobManagerNode, so this index and
        // cast hold.
        JobManagerNode jmn = (JobManagerNode) activatedNodes[0];
        String key = jmn.getJobManager().getKey();

        ResourceManagerSession session = JobManagerUtilities.getResourceManagerSession(key);
        // A null session means no usable connection: the utility returns null after logging a
        // failure, or when the connection dialog gives no connection. Nothing is synced then.
        if (session == null) {
            return;
        }
        new SyncWorker(jmn, session).execute();
    }

    /**
     * Is a sim sync being performed?
     */
    public boolean isBusy() {
        return busy;
    }


    /**
     * Only records a request. The worker checks it between jobs, so a job already being imported
     * still finishes.
     */
    private void cancel() {
        if (isBusy()) {
            cancel = true;
        }
    }


    /**
     * Runs the sync off the event thread.
     */
    private class SyncWorker extends SwingWorker<Report, Void> {
        /**
         * Blank-line separator placed between the sections of a report message.
         */
        private static final String CR = "\n\n";
        private final JobManagerNode jmn;
        private final ResourceManagerSession session;

        public SyncWorker(JobManagerNode jmn, ResourceManagerSession session) {
            this.jmn = jmn;
            this.session = session;
        }

        /**
         * Steps run in this order: refresh the known submissions, repair abnormal ones, find
         * server jobs not yet known, ask the user, import, save. Returns null when the user
         * declines, so done() shows nothing; an error returns an error report.
         */
        @Override
        protected Report doInBackground() throws Exception {
            busy = true;

            try {
                JobManagerServerNode jmsn = (JobManagerServerNode) jmn.getParentNode();
                JobManagerServer jobManagerServer = jmsn.getJobManagerServer();

                RepairJobManagerSubmitAction action =
                        SystemAction.get(RepairJobManagerSubmitAction.class);

                JobManager jm = jmn.getJobManager();
                // Job ids of the tasks this manager already tracks; any server job whose id is not
                // in this list counts as new.
                List<Integer> myJobIds = new ArrayList<>();
                List<JobManagerSubmission> toDelete = new ArrayList<>();
                int cannotRetrieve = 0;
                int syncFailedCount = 0;

                // Any exception while fetching or reading a submission's task marks that
                // submission for removal and counts it as unreachable, instead of stopping the
                // sync.
                for (JobManagerSubmission jms : jm.getChildren()) {
                    try {
                        Task task = session.getTask(jms.getTaskId());

                        // Fill in the simulation name from the task's command options.
                        List<String> options = task.getData().getCmdOptions();
                        // Names are only updated when some option ends in sim, and the macro name
                        // is looked up only in that case.
                        String simulationName = getSimulationName(options);
                        if (simulationName != null) {
                            jms.setSimulationName(simulationName);

                            // Fill in the macro name, if the task has one.
                            String macroName = getMacroName(options);
                            if (macroName != null) {
                                jms.setMacroName(macroName);
                            }
                        }

                        Job job = task.getJob();
                        myJobIds.add(job.getId());
                        jms.setJobName(task);
                    } catch (Exception e) {
                        cannotRetrieve++;
                        toDelete.add(jms);
                    }
                }

                // Repair the submissions that terminated abnormally
                List<Node> nodesToSync = new ArrayList<>();
                // Walks the child nodes rather than the submissions because syncNodes takes nodes.
                // Submissions queued in toDelete are still children here, since they are removed
                // only after this scan. The cast assumes every child is a
                // JobManagerSubmissionNode.
                for (Node node : jmn.getChildren().getNodes()) {
                    JobManagerSubmissionNode subNode = (JobManagerSubmissionNode) node;
                    if (subNode.getSubmission().wasAbnormalTermination()) {
                        nodesToSync.add(node);
                    }
                }
                if (!nodesToSync.isEmpty()) {
                    // Whatever count syncNodes returns becomes the starting failure count, and
                    // import failures below add to it.
                    syncFailedCount = action.syncNodes(nodesToSync);
                }

                List<Job> jobs = session.getJobs();
                List<Job> missingJobs = new ArrayList<>();
                for (Job job : jobs) {
                    // A server job already tracked is skipped. For example, with tracked ids [4,
                    // 7] and server jobs 4, 7 and 9, only job 9 ends up in missingJobs.
                    if (myJobIds.contains(job.getId())) {
                        continue;
                    }
                    missingJobs.add(job);
                }

                // Removal happens before any return below, so every outcome, including a declined
                // import, reports with the unreachable submissions already gone.
                deleteUnreachableNodes(jm, toDelete);

                // Example: no new jobs and 2 unreachable submissions give the no-submissions text,
                // a blank line, then "2 submissions are no longer available, and were removed."
                if (missingJobs.isEmpty()) {
                    if (toDelete.isEmpty()) {
                        return new Report(COMPLETE, NOTHING_TO_SYNC);
                    }
                    String message =
                            NOTHING_TO_SYNC + CR + String.format(CANNOT_RETRIEVE, toDelete.size());
                    return new Report(COMPLETE, message);
                }

                // On the decline path jobManagerServer.save() is not reached; saving happens only
                // after the import loop.
                if (!NeoGui.showYesNoDialog(TITLE, String.format(QUESTION, missingJobs.size()), null)) {
                    return null;
                }

                // The bar runs from 0 to the number of new jobs, with its text painting turned off
                // and the cancel button enabled only for the import loop.
                progress.getProgressBar().setStringPainted(false);
                progress.getProgressBar().setMinimum(0);
                progress.getProgressBar().setMaximum(missingJobs.size());
                progress.getProgressBar().setValue(0);
                progress.getProgressLabel().setText(getName());
                progress.getCancelButton().setEnabled(true);

                // The count starts at 1 and is set before each job is handled, so skipped and
                // failed jobs also move the bar. With 4 new jobs the bar shows 1 to 4 and reaches
                // its maximum on the last job.
                int count = 1;
                int added = 0;
                int mdx = 0;
                for (Job job : missingJobs) {
                    if (cancel) {
                        break;
                    }
                    progress.getProgressBar().setValue(count++);

                    // Only jobs with a single task are imported; MDX jobs have multiple tasks per job,
                    // so do not permit them to be imported.
                    if (job.getTasks().size() == 1) {
                        try {
                            Task task = job.getTasks().get(0);

                            // Single-task MDX jobs are recognised by their .mdxin files.
                            if (isMDX(task)) {
                                // A single-task job that lists an .mdxin file is counted as
                                // skipped and is not added.
                                mdx++;
                                continue;
                            }

                            List<String> options = task.getData().getCmdOptions();
                            String simulationName = getSimulationName(options);
                            String macroName = getMacroName(options);
                            // simulationName or macroName may be null when no option ends in sim
                            // or java. The submission joins the manager at once, and its status is
                            // set later.
                            JobManagerSubmission jms = new JobManagerSubmission(jm, simulationName, macroName, task);
                            jm.addChild(jms);
                            // The status update and the repair check are queued on the event
                            // thread, so they may run after this loop and after save() below. An
                            // IntrospectionException there is only logged.
                            EdtUtils.invokeLater(() -> {
                                try {
                                    jms.setStatus(JobManagerMonitor.getTaskStatus(task), true);

                                    // If the task has experienced an abnormal termination
                                    // (and not yet been repaired) then enable repair.
                                    action.syncSubmission(jms);
                                } catch (IntrospectionException e) {
                                    logger.log(Level.INFO, CANNOT_SET_STATUS, e);
                                }
                            });
                            // A job counts as added once addChild returns; a later failure in the
                            // queued status update does not change this count.
                            added++;
                        } catch (Exception e) {
                            logger.log(Level.INFO, "Unable to sync task.", e);
                            // Any exception while building or adding one submission is logged and
                            // counted, and the loop goes on with the next job.
                            syncFailedCount++;
                        }
                    } else {
                        // Jobs with zero or several tasks are counted in the same total as .mdxin
                        // jobs, so the MDX line of the report covers both.
                        mdx++;
                    }
                }

                // Saved on cancellation too, so jobs imported before the cancel press are kept.
                jobManagerServer.save();

                // construct report
                String report = makeReport(cannotRetrieve, added, mdx, syncFailedCount);

                // Cancellation takes precedence over the counts. For example, 3 jobs added and
                // then a cancel give "Sync cancelled by user.", a blank line, then "3 new
                // submissions were added."
                if (cancel) {
                    return new Report(CANCELLED, USER_CANCELLED + CR + report);
                } else if (added == 0) {
                    return new Report(COMPLETE, NOTHING_TO_SYNC + CR + report);
                } else {
                    return new Report(COMPLETE, report);
                }

            } catch (Exception e) {
                // Any exception escaping the steps above becomes an ERROR report instead of
                // reaching done(), so get() there fails only on interruption or on an exception
                // from the finally block.
                logger.log(Level.WARNING, String.format(SYNC_FAILED, e.getLocalizedMessage()), e);
                return new Report(ERROR, String.format(SYNC_FAILED, e.getLocalizedMessage()));
            } finally {
                // Runs on every exit, including the null return, so the next sync starts from an
                // empty bar, a blank label, a disabled button and both flags unset.
                progress.getProgressBar().setValue(0);
                progress.getProgressLabel().setText("");
                progress.getCancelButton().setEnabled(false);

                busy = false;
                cancel = false;
            }
        }

        @Override
        protected void done() {
            try {
                // Runs on the event thread. get() returns the Report from doInBackground, or null
                // when the user declined.
                Report report = get();
                if (report != null) {
                    NeoGui.showMessageDialog(report.getTitle(), report.getMessage(), null, JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (InterruptedException | ExecutionException e) {
                logger.log(Level.INFO, "Unhandled error syncing jobs", e);
            }
        }

        private void deleteUnreachableNodes(JobManager jm, List<JobManagerSubmission> toDelete) {
            for (JobManagerSubmission jms : toDelete) {
                jms.setCanDestroy(false);
                jm.removeChild(jms);
            }
        }

        private String getMacroName(List<String> options) {
            return findFileName(options, "java");
        }

        private String getSimulationName(List<String> options) {
            return findFileName(options, "sim");
        }

        /**
         * Returns the first option ending in the extension, passed through
         * JobManagerSubmission.getFileName, or null if there is none. The match is a plain suffix
         * test, so "case.sim" matches "sim".
         */
        private String findFileName(List<String> options, String extension) {
            return options.stream()
                    .filter(s -> s.endsWith(extension))
                    .findFirst()
                    .map(s -> JobManagerSubmission.getFileName(s)).orElse(null);
        }

        /**
         * Itemize the actions performed.
         */
        private String makeReport(int cannotRetrieve, int added, int mdx, int syncFailedCount) {
            // Each nonzero count adds one line followed by CR, and trim() removes the final
            // separator. All-zero counts give an empty string. Example: added=2 and mdx=1 give the
            // ADDED line, a blank line, then the MDX line.
            StringBuilder sb = new StringBuilder();
            if (added > 0) {
                sb.append(String.format(ADDED, added)).append(CR);
            }

            if (cannotRetrieve > 0) {
                sb.append(String.format(CANNOT_RETRIEVE, cannotRetrieve)).append(CR);
            }

            if (mdx > 0) {
                sb.append(String.format(MDX, mdx)).append(CR);
            }

            if (syncFailedCount > 0) {
                sb.append(String.format(SYNC_FAILED, syncFailedCount)).append(CR);
            }

            return sb.toString().trim();
        }
    }

    /**
     * True when any file name in the task's list, queried with an empty argument, contains .mdxin.
     * A null task, a null list or an empty list all give false.
     */
    private boolean isMDX(Task task) {
        if (task == null) {
            return false;
        }

        List<String> files = task.getFileList("");
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (String s : files) {
            if (s != null && s.indexOf(".mdxin") != -1) {
                return true;
            }
        }

        return false;
    }

    //=== Action

    @Override
    public boolean asynchronous() {
        // With false, the platform runs performAction on the calling thread, and the long work is
        // moved into SyncWorker instead.
        return false;
    }

    @Override
    protected boolean enable(Node[] activatedNodes) {
        // These are the conditions performAction depends on: one node, a JobManagerNode, and no
        // sync already running.
        return !isBusy() &&
                activatedNodes.length == 1 &&
                activatedNodes[0] instanceof JobManagerNode;
    }

    @Override
    public String getName() {
        return RepairJobManagerSubmitAction.REPAIR;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SYNC_A_JOB_MANAGER);
    }

    /**
     * progress bar that appears in the bottom tool belt of the GUI.
     */
    private class ProgressHelper {
        private JPanel _progressPanel;
        private JProgressBar _progressBar;
        private JLabel _progressLabel;
        private JButton cancelButton;

        /**
         * Layout: the bar sits at row 0, column 0 and stretches horizontally, the cancel button is
         * to its right in column 1, and the label spans both columns on row 1. The button starts
         * disabled.
         */
        public ProgressHelper() {
            _progressPanel = new JPanel();
            _progressBar = new JProgressBar();
            _progressLabel = new JLabel();

            GridBagLayout gbl = new GridBagLayout();
            _progressPanel.setLayout(gbl);

            ImageIcon icon = ImageUtilities.loadImageIcon("star/coremodule/icons/error16x16.png", true);
            cancelButton = new JButton(icon);
            cancelButton.setEnabled(false);
            cancelButton.setBorderPainted(false);
            cancelButton.setBorder(BorderFactory.createEmptyBorder());
            cancelButton.setContentAreaFilled(false);
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Calls the outer action's cancel(), which has an effect only while a sync is
                    // busy.
                    cancel();
                }
            });
            cancelButton.setMaximumSize(new Dimension(14, 14));

            _progressBar.setMinimumSize(new Dimension(80, 10));
            _progressBar.setPreferredSize(new Dimension(80, 12));

            _progressPanel.setBorder(NeoGui.createEtchedBorder());

            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1),
                    0, 0);
            _progressPanel.add(_progressBar, gbc);

            gbc = new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 1), 0, 0);
            _progressPanel.add(_progressLabel, gbc);

            gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);

            _progressPanel.add(cancelButton, gbc);
        }

        /**
         * @return the progress panel.
         */
        public JPanel getProgressPanel() {
            return _progressPanel;
        }

        /**
         * @return the progress bar.
         */
        public JProgressBar getProgressBar() {
            return _progressBar;
        }

        /**
         * @return the progress label.
         */
        public JLabel getProgressLabel() {
            return _progressLabel;
        }

        /**
         * @return the cancel button.
         */
        public JButton getCancelButton() {
            return cancelButton;
        }
    }

    /**
     * Used to carry the results of the {@link JobManagerSyncAction.SyncWorker}
     */
    private static class Report {
        private final String title;
        private final String message;

        public Report(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Returns the same panel the worker updates, so a caller can place it in the GUI.
     */
    public JPanel getProgressPanel() {
        return progress.getProgressPanel();
    }
}
