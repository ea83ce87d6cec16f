/*
 * Tracks one simulation run sent to a job manager server, from optional upload of the simulation
 * file through launch to the status shown in the tree. The status is kept as lower-cased text; the
 * is* checks compare it, ignoring case, against presentation names and local status messages. When
 * the task owns its repository, submit first uploads the file, with a FileXferProgress child
 * tracking the transfer, and then launches the task and hands it to a JobManagerMonitor. Every
 * status or name change is sent to listeners as a TaskStatus property event, and persistence is
 * passed up to the owning JobManagerServer through save().
 */
package star.coremodule;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.util.OS;

import star.annotation.Internal;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.common.RootObject;
import star.coremodule.ui.FileXferProgress;
import star.coremodule.ui.JobManagerMonitor;
import star.coremodule.ui.JobManagerUtilities;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferHandler;
import star.resourceclient.Job;
import star.resourceclient.ResourceManagerSession;
import star.resourceclient.Task;
import star.resourceclient.TaskStatus;
import star.resourceclient.UnifiedStatus;

@StarBean(display = "${Branding.RT_JOB_MANAGER} Submission")
public class JobManagerSubmission extends JobManagerTreeSupport<FileXferProgress>
{

  @StarField("Connect to ${Branding.RT_JOB_MANAGER} to clean up resources")
  private final static String MESSAGE = Localizer.getField("MESSAGE");
  @StarField("Job %1$d")
  private final static String JOB_NAME = Localizer.getField("JOB_NAME");
  @StarField("?")
  private final static String UNKNOWN_SIMULATION = Localizer.getField("UNKNOWN_SIMULATION");
  @StarField("Failed to clear resource")
  private final static String FAILED_TO_CLEAR_RESOURCES = Localizer.getField("FAILED_TO_CLEAR_RESOURCES");
  @StarField("Run Simulation \"%1$s\"")
  private final static String RUN_SIM = Localizer.getField("RUN_SIM");
  @StarField("Submit Simulation")
  public final static String SUBMIT = Localizer.getField("SUBMIT");
  @StarField("uploading file...")
  public final static String UPLOADING_FILE = Localizer.getField("UPLOADING_FILE");
  @StarField("upload cancelled")
  private final static String UPLOAD_CANCELLED = Localizer.getField("UPLOAD_CANCELLED");
  @StarField("Simulation upload failed")
  private final static String UPLOAD_FAILED = Localizer.getField("UPLOAD_FAILED");
  @StarField("submission failed")
  public final static String SUBMISSION_FAILED = Localizer.getField("SUBMISSION_FAILED");
  @StarField("disconnected")
  public final static String ABNORMAL_TERMINATION = Localizer.getField("ABNORMAL_TERMINATION");
  private static final Logger logger = Logger.getLogger(JobManagerSubmission.class.getName());
  public static final String TASK_STATUS_TAG = "TaskStatus";

  /**
   * Used by getFileName and getParentName to spot server-side POSIX paths while running on
   * Windows.
   */
  private static final char posixFileSeparator = '/';

  private JobManager parent;
  /**
   * Stored as free text, so it can hold a TaskStatus or UnifiedStatus presentation name or one of
   * the local messages such as UPLOAD_CANCELLED. It starts as the None status, which isCancelled
   * counts as cancelled.
   */
  private String taskStatus = TaskStatus.None.getPresentationName().toLowerCase();
  private String simulationName;
  private String macroName;
  private final String jobServerKey;
  private Task task;
  /**
   * Only read when no live Task is attached; getTaskId prefers task.getId().
   */
  private int taskId;
  private String jobName;
  private boolean running;
  /**
   * Together with running, decides wasAbnormalTermination; it starts true so that a new submission
   * does not show as disconnected.
   */
  private boolean finishedNormally = true;
  private File lastDownloadDirectory;
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  private final JobManagerServer jobManagerServer;
  private String timeStarted;
  /**
   * When false, destroy leaves the server-side job in place.
   */
  private boolean canDestroy = true;
  private String originalSimulationFilePath;
  /**
   * Set only once uploadSimFile has run; cancelSimFileUpload does nothing while this is null.
   */
  private FileXferProgress simFileUpload;
  private boolean ownedRepository;

  /**
   * Builds a submission around a live Task, copying its id and repository ownership and naming it
   * after the task's job if the job is already known.
   */
  public JobManagerSubmission(JobManager jobManager,
                              String simulation,
                              String macro,
                              Task task) {
    this(jobManager, simulation, macro);
    this.task = task;
    this.taskId = task.getId();
    this.ownedRepository = task.isOwnedRepository();
    setJobName(task);
  }

  /**
   * Builds a submission from stored values with no Task attached. submit reads the task, so it
   * needs setTask to have been called first.
   */
  public JobManagerSubmission(JobManager jobManager,
                              String taskStatus,
                              String simulationName,
                              String macro,
                              int taskId,
                              boolean ownedRepository) {
    this(jobManager, simulationName, macro);
    this.taskStatus = taskStatus.toLowerCase();
    this.taskId = taskId;
    this.ownedRepository = ownedRepository;
  }

  /**
   * Shared setup: the server taken from the job manager is what save and getLastDownloadDirectory
   * use later.
   */
  private JobManagerSubmission(JobManager jobManager, String simulation, String macro) {
    parent = jobManager;
    jobManagerServer = jobManager.getParent();
    jobServerKey = jobManager.getKey();
    simulationName = simulation;
    macroName = macro;
  }

  public JobManager getParent() {
    return parent;
  }

  /**
   * Names the job only once. An existing name is kept, and a task with no job yet is ignored; for
   * example, job id 42 gives "Job 42".
   */
  public void setJobName(Task task) {
    if (jobName == null && task != null) {
      if (task.getJob() != null) {
        setJobName(String.format(JOB_NAME, task.getJob().getId()));
      }
    }
  }

  public String getJobServerKey() {
    return jobServerKey;
  }

  /**
   * True only after setFinishedNormally(false) while not running. setRunning resets
   * finishedNormally, to false on start and true on stop.
   */
  public boolean wasAbnormalTermination() {
    return !running && !finishedNormally;
  }

  /**
   * For a task that owns its repository, the simulation file is uploaded first, and a cancelled
   * upload returns before anything is launched. A macro is attached only if its path is non-empty,
   * ends in .java and the file exists. After launch, setRunning(true) saves and fires a status
   * event, and then the monitor takes over.
   */
  public void submit(RootObject root, String simFilePath, String macroFilePath, Job job)
    throws IntrospectionException {
    if (task.isOwnedRepository()) {
      boolean ok = uploadSimFile(simFilePath);
      if (!ok) {
        return;
      }
      File macroFile = null;
      if (macroFilePath != null && !macroFilePath.isEmpty()) {
        macroFile = new File(macroFilePath);
      }
      if (macroFile != null
              && NeoFileUtils.hasExtension(macroFile, "java")
              && macroFile.exists()) {
        task.addFile(macroFile.getAbsolutePath(), "");
      }
    }
    task.launch(null, null, null, null, null, null);
    setRunning(true);
    // The start time holds month, day and minutes only, with no year.
    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    String dateString = format.format(new Date());
    setTimeStarted(dateString);
    JobManagerMonitor monitor = new JobManagerMonitor(root);
    monitor.printMessage(String.format(SUBMIT, getJobServerKey()));
    monitor.printMessage(String.format(RUN_SIM, simFilePath));
    monitor.monitor(this, job, task);
  }

  /**
   * Registers the progress child before the transfer, and addChild saves, so the upload shows in
   * the tree while it runs. The handler is given the file length so the progress can be measured.
   * Transfer errors are rethrown as NeoException. The finally block records the cancelled status
   * even when the transfer throws. Returns false only when the handler was cancelled.
   */
  private boolean uploadSimFile(String simFilePath) throws IntrospectionException {
    File file = new File(simFilePath);
    setOriginalSimulationFilePath(file.getAbsolutePath());
    simFileUpload = new FileXferProgress(this, file.toPath(), false);
    addChild(simFileUpload);
    FileTransferHandler handler = FileTransferHandler.create();
    simFileUpload.setTransferHandler(handler);
    handler.setTotalSize(file.length());
    try {
      handler.transfer(h -> task.addFile(h, simFilePath, ""));
    } catch (Exception e) {
      throw new NeoException(UPLOAD_FAILED, e);
    } finally {
      if (handler.isCancelled()) {
        setStatus(UPLOAD_CANCELLED, true);
      }
    }
    return !handler.isCancelled();
  }


  @StarBeanProperty(display = TASK_STATUS_TAG, hint = "${Branding.RT_JOB_MANAGER} task status", hidden = true)
  public String getTaskStatus() {
    // A disconnected run overrides whatever status text was stored last.
    if (wasAbnormalTermination()) {
      return ABNORMAL_TERMINATION;
    }
    return taskStatus.toLowerCase();
  }

  public String getSimulationName() {
    if (simulationName == null) {
      return UNKNOWN_SIMULATION;
    }
    return simulationName;
  }

  public void setSimulationName(String simulationName) {
    this.simulationName = simulationName;
    // Old and new values are both null, so PropertyChangeSupport always delivers the event;
    // listeners have to re-read the state instead of using the event values.
    pcs.firePropertyChange(TASK_STATUS_TAG, null, null);
  }

  public String getMacroName() {
    return macroName;
  }

  public void setMacroName(String macroName) {
    this.macroName = macroName;
    pcs.firePropertyChange(TASK_STATUS_TAG, null, null);
  }

  /**
   * Tests whether the stored or server-provided download directory exists on disk.
   */
  public boolean resultsDirectorySet() {
    File downloadDir = getLastDownloadDirectory();
    return downloadDir.exists();
  }

  /**
   * Falls back to the user's home directory when the remembered directory does not exist.
   */
  public File getResultsDirectory() {
    File downloadDir = getLastDownloadDirectory();
    if (!downloadDir.exists()) {
      downloadDir = new File(System.getProperty("user.home"));
    }
    return downloadDir;
  }

  public int getTaskId() {
    if (task != null) {
      return task.getId();
    }
    return taskId;
  }

  public Task getTask() {
    return task;
  }

  public void setTask(Task task) {
    this.task = task;
  }

  public boolean getOwnedRepository() {
    return ownedRepository;
  }

  /**
   * The initial None status counts as cancelled here, as well as a cancelled upload.
   */
  public boolean isCancelled() {
    return taskStatus.equalsIgnoreCase(TaskStatus.None.getPresentationName())
            || taskStatus.equalsIgnoreCase(UPLOAD_CANCELLED);
  }

  public boolean isFailed() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Failed.getPresentationName())
            || taskStatus.equalsIgnoreCase(TaskStatus.StartFailed.getPresentationName())
            || taskStatus.equalsIgnoreCase(SUBMISSION_FAILED);
  }

  public boolean isTerminated() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Terminated.getPresentationName());
  }

  public boolean isComplete() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Complete.getPresentationName());
  }

  public boolean isPending() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Pending.getPresentationName());
  }

  public boolean isQueued() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Queued.getPresentationName());
  }

  public boolean isStarting() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Starting.getPresentationName());
  }

  public boolean isUploading() {
    return taskStatus.equalsIgnoreCase(UPLOADING_FILE);
  }

  public boolean isExecuting() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Executing.getPresentationName());
  }

  public boolean isInterrupted() {
    return taskStatus.equalsIgnoreCase(UnifiedStatus.Interrupted.getPresentationName());
  }

  /**
   * The running flag alone is enough, and so is any in-progress server status, even when the flag
   * is false.
   */
  public boolean isRunning() {
    return running || isPending() || isQueued() || isStarting() || isExecuting();
  }

  /**
   * Reads the old status before the change so that the event carries the before and after values;
   * the status text can move between ABNORMAL_TERMINATION and the stored value.
   */
  public void setRunning(boolean running) {
    String oldTaskStatus = getTaskStatus();
    this.running = running;
    finishedNormally = !running;
    save();
    pcs.firePropertyChange(TASK_STATUS_TAG, oldTaskStatus, getTaskStatus());
  }

  /**
   * The event carries the new value as given, not lower-cased as getTaskStatus returns it. Pass
   * save as false for changes that do not need to be persisted.
   */
  public void setStatus(String taskStatus, boolean save)
    throws IntrospectionException {
    String oldTaskStatus = getTaskStatus();
    this.taskStatus = taskStatus;
    if (save) {
      save();
    }
    pcs.firePropertyChange(TASK_STATUS_TAG, oldTaskStatus, taskStatus);
  }

  @Internal
  public Optional<UnifiedStatus> getUnifiedStatus() {
    return Arrays.stream(UnifiedStatus.values())
            .filter(s -> taskStatus.equalsIgnoreCase(s.getPresentationName()))
            .findFirst();
  }

  /**
   * Listeners go to this class's own PropertyChangeSupport, which is the one every TaskStatus
   * event is fired on.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(propertyName, listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }

  public boolean wasFinishedNormally() {
    return finishedNormally;
  }

  public void setFinishedNormally(boolean finishedNormally) {
    String oldTaskStatus = getTaskStatus();
    this.finishedNormally = finishedNormally;
    pcs.firePropertyChange(TASK_STATUS_TAG, oldTaskStatus, getTaskStatus());
  }

  /**
   * Order of choice: the directory set on this submission, then the server's last download
   * reference if that path exists, then a placeholder File that callers check with exists().
   */
  public File getLastDownloadDirectory() {
    if (lastDownloadDirectory == null) {
      if (jobManagerServer.getLastDownloadReference() != null) {
        File f = new File(jobManagerServer.getLastDownloadReference());
        if (f.exists()) {
          return f;
        }
      }
      return new File("");
    }
    return lastDownloadDirectory;
  }

  public void setLastDownloadDirectory(File lastDownloadDirectory) {
    this.lastDownloadDirectory = lastDownloadDirectory;
    save();
  }

  /**
   * Looks up a cached session for this server, reloads the task by id and deletes its job. With no
   * session, task or job, nothing happens. Any failure is logged at INFO level and not rethrown.
   */
  public void destroy() {
    if (canDestroy()) {
      try {
        String key = getJobServerKey();
        ResourceManagerSession session = JobManagerUtilities.getCachedSession(key);
        if (session != null) {
          Task task = session.getTask(getTaskId());
          if (task != null && task.getJob() != null) {
            session.deleteJob(task.getJob().getId());
          }
        }
      } catch (Exception e) {
        logger.log(Level.INFO, FAILED_TO_CLEAR_RESOURCES);
      }
    }
  }

  public String getTimeStarted() {
    return timeStarted;
  }

  public void setTimeStarted(String timeStarted) {
    this.timeStarted = timeStarted;
  }

  public boolean canDestroy() {
    return canDestroy;
  }

  public void setCanDestroy(boolean canDestroy) {
    this.canDestroy = canDestroy;
  }

  public String getJobName() {
    return jobName;
  }

  public void setJobName(String jobName) {
    this.jobName = jobName;
    pcs.firePropertyChange(TASK_STATUS_TAG, null, null);
  }

  public String getOriginalSimulationFilePath() {
    return originalSimulationFilePath;
  }

  public void setOriginalSimulationFilePath(String originalSimulationFilePath) {
    this.originalSimulationFilePath = originalSimulationFilePath;
  }

  /**
   * Each change is saved through the whole server, not this submission alone.
   */
  @Override
  public void save() {
    jobManagerServer.save();
  }

  public void cancelSimFileUpload() {
    if (simFileUpload != null) {
      JobManagerUtilities.cancelFileTransfer(simFileUpload);
    }
  }

  @Internal
  public static String getFileName(String FilePath) {
    if (FilePath != null) {
      if (!OS.isWindows() || !FilePath.startsWith(String.valueOf(posixFileSeparator))) {
        return new File(FilePath).getName();
      } else {
        if (FilePath.lastIndexOf(posixFileSeparator) != -1) {
          return FilePath.substring(FilePath.lastIndexOf(posixFileSeparator) + 1);
        }
      }
    }
    return FilePath;
  }

  @Internal
  public static String getParentName(String FilePath) {
    if (FilePath != null) {
      if (!OS.isWindows() || !FilePath.startsWith(String.valueOf(posixFileSeparator))) {
        return new File(FilePath).getParent();
      } else {
        if (FilePath.lastIndexOf(posixFileSeparator) != -1) {
          return FilePath.substring(0, FilePath.lastIndexOf(posixFileSeparator));
        }
      }
    }
    return FilePath;
  }
}
