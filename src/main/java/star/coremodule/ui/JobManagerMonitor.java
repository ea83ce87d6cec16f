/*
 * Polls job-manager jobs and tasks on one shared timer thread and pushes status changes into the
 * submission. monitor schedules a MonitorTask every 5 s, and each run calls printJobData.
 * printJobData compares the lowercased job and task status with the values last seen, prints and
 * stores any change, and returns -1 when the job has ended so the task cancels itself. The
 * last-seen maps belong to the monitor instance and lose a job's and task's entries once the job
 * ends.
 */
package star.coremodule.ui;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.common.RootObject;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Job;
import star.resourceclient.JobStatus;
import star.resourceclient.ResourceManagerResponse;
import star.resourceclient.RestCallException;
import star.resourceclient.Task;
import star.resourceclient.UnifiedStatus;

public class JobManagerMonitor {
    private static final Logger logger = Logger.getLogger(JobManagerMonitor.class.getName());
    /**
     * java.util.Timer runs every scheduled MonitorTask one after another on this single thread, so
     * the status maps are never touched by two runs at once.
     */
    private static final Timer TIMER = new Timer("JobManagerMonitor");
    @StarField("Job (%1$s) - Task (%2$s)")
    private static final String JOB = Localizer.getField("JOB");
    @StarField("${Branding.RT_JOB_MANAGER} Monitor Failed")
    public static final String MONITOR_FAILED = Localizer.getField("MONITOR_FAILED");
    private final Map<Job, String> lastJobStatusMap = new HashMap<>();
    private final Map<Task, String> lastTaskStatusMap = new HashMap<>();

    private final RootObject root;
    @StarField(".")
    private static final String DOT = Localizer.getField("DOT");

    public JobManagerMonitor(RootObject root) {
        this.root = root;
    }

    private class MonitorTask extends TimerTask {
        private final JobManagerSubmission submit;
        private final Job job;
        private final Task task;
        private int count = 1;
        private boolean doLongDelay = false;
        private int longDelayCount = 0;

        /**
         * The number of 5 s ticks skipped between polls while the task is executing.
         */
        private static final int DELAY = 6;

        public MonitorTask(JobManagerSubmission submit, Job job, Task task) {
            this.submit = submit;
            this.job = job;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                // While the task is executing, ticks 1 to 6 return at once and tick 7 polls and
                // resets the counter, so polling slows from every 5 s to every 35 s.
                if (doLongDelay) {
                    longDelayCount++;
                    if (longDelayCount <= DELAY) {
                        return;
                    }
                    longDelayCount = 0;
                }
                count = printJobData(submit, job, task, count);
                if (count == -1) {
                    this.cancel();
                }
                // This is evaluated after each poll, so the slower rate starts only once the task
                // reports Executing and ends after the first poll that finds another status.
                doLongDelay = task.getUnifiedStatus() == UnifiedStatus.Executing;
            } catch (Exception ex) {
                // Any failure ends this monitor. A 404 means the job or task no longer exists and
                // is logged at INFO; anything else is logged at SEVERE.
                cancel();
                if (ex instanceof RestCallException) {
                    ResourceManagerResponse response = ((RestCallException) ex).getResponse();
                    if (response.getHttpCode() == 404) {
                        logger.log(Level.INFO, "Monitoring stopped because the job or task does not exist", ex);
                        return;
                    }
                }
                logger.log(Level.SEVERE, "Error updating submission status", ex);
            }
        }
    }

    /**
     * Monitor the job
     *
     * @param submit The submission
     * @param job the job
     * @param task the task
     */
    public void monitor(JobManagerSubmission submit, Job job, Task task) {
        // In headless mode nothing is scheduled, so this monitor never updates the submission.
        if (RootObject.isHeadless()) {
            return;
        }

        try {
            // start polling the task in a monitor thread
            MonitorTask mt = new MonitorTask(submit, job, task);
            // The first run happens immediately, then every 5000 ms. The Throwable catch also
            // covers schedule throwing, for example IllegalStateException on a cancelled timer.
            TIMER.schedule(mt, 0, 5000);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, MONITOR_FAILED, t);
        }
    }

    private int printJobData(JobManagerSubmission submit, Job job, Task task, int count) throws IntrospectionException {
        String jobStatus = getJobStatus(job);
        String taskStatus = getTaskStatus(task);
        String lastJobStatus = lastJobStatusMap.get(job);
        String lastTaskStatus = lastTaskStatusMap.get(task);
        // On the first poll the last status is null, which never equals a status string, so the
        // first poll always prints and sets the status.
        if (!jobStatus.equals(lastJobStatus) || !taskStatus.equals(lastTaskStatus)) {
            printMessage(String.format(JOB, jobStatus, taskStatus));
            submit.setStatus(taskStatus, true);
        }
        lastJobStatusMap.put(job, jobStatus);
        lastTaskStatusMap.put(task, taskStatus);

        // Only Done, Failed and Interrupted end monitoring. In those cases the submission stops
        // running and this job's and task's map entries are removed.
        if ((job.getStatus() == JobStatus.Done) || (job.getStatus() == JobStatus.Failed)
                || (job.getStatus() == JobStatus.Interrupted)) {
            submit.setRunning(false);
            lastJobStatusMap.remove(job);
            lastTaskStatusMap.remove(task);
            return -1;
        }
        printMessage(DOT);
        return ++count;
    }

    /**
     * Get the job status
     *
     * @param job the job
     * @return status of the job with pretty print representation
     */
    public static String getJobStatus(Job job) {
        return job.getStatus(true).getPresentationName().toLowerCase();
    }

    /**
     * Get the task status
     *
     * @param task the task
     * @return status of the task with pretty print representation
     */
    public static String getTaskStatus(Task task) {
        return task.getUnifiedStatus(true).getPresentationName().toLowerCase();
    }

    /**
     * Print message if system property "job.manager.print.status" is set to true
     *
     * @param message the message to print
     */
    public void printMessage(String message) {
        // Printing stays off unless the property equals "true" ignoring case and a root object was
        // given.
        if (Boolean.parseBoolean(System.getProperty("job.manager.print.status", "false")) && root != null) {
            root.print(message);
        }
    }
}
