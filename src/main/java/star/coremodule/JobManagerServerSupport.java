/*
 * Saves and restores the server's tree of job managers, their submissions and their file-transfer
 * progress records as one string in the settings, and keeps the set of job managers in step with
 * the connection URLs held in settings. save() walks server children, then submissions, then
 * progress records into nested NeoProperty objects and stores the string. restore() parses it back
 * through putTree, which rebuilds the same hierarchy, adds each job manager to the server and then
 * saves again. The version field is set by putTree and read by loadProgressChild while a restore
 * runs. registerForUpdates syncs once and then listens for changes to the URL setting until
 * unregisterForUpdates removes the listener.
 */
package star.coremodule;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.StarSettings;
import star.coremodule.ui.FileXferProgress;
import star.coremodule.ui.FileXferStatus;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferHandler;
import star.resourceclient.FileTransferStatus;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerConnectionManager;
import star.resourceclient.UnifiedStatus;

class JobManagerServerSupport {
    private static final Logger logger = Logger.getLogger(JobManagerServerSupport.class.getName());
    @StarField("Cannot save settings")
    private static final String CANNOT_SAVE = Localizer.getField("CANNOT_SAVE");
    @StarField("Cannot restore settings")
    private static final String CANNOT_RESTORE = Localizer.getField("CANNOT_RESTORE");
    /**
     * Written into every saved tree. A tree with no Version element reads as 0 and goes through
     * the older status decoding in loadProgressChild.
     */
    private static final int VERSION = 1;
    private static final String VERSION_ELEMENT = "Version";
    private static final String KEY_ELEMENT = "Key";
    private static final String SIMULATION_ELEMENT = "Simulation";
    private static final String JOB_MANAGERS_ELEMENT = "JobManagers";
    private static final String SUBMISSIONS_ELEMENT = "Submissions";
    private static final String MACRO_ELEMENT = "Macro";
    private static final String FINISHED_NORMALLY_ELEMENT = "FinishedNormally";
    private static final String TASK_ID_ELEMENT = "TaskID";
    /**
     * The stored key text must stay exactly as it is, or submissions in existing saved trees lose
     * this flag and fall back to the default of true.
     */
    private static final String TASK_OWNED_REPOSITORY_ELEMENT = "OwnedRespository";
    private static final String TASK_STATUS_ELEMENT = "TaskStatus";
    private static final String LAST_DOWNLOAD_DIR_ELEMENT = "LastDownloadDir";
    private static final String TIME_STARTED_ELEMENT = "TimeStarted";
    private static final String JOB_NAME_ELEMENT = "JobName";
    private static final String ORIGINAL_SIMULATION_FILE_PATH_ELEMENT = "OriginalSimulationFilePath";
    private static final String LAST_DOWNLOAD_DIRECTORY_REFERENCED_ELEMENT = "LastDownloadReference";
    private static final String PROGRESS_FILE_IS_DOWNLOAD_ELEMENT = "ProgressFileIsDownload";
    private static final String PROGRESS_FILE_ELEMENT = "ProgressFile";
    private static final String PROGRESS_NAME_ELEMENT = "ProgressFileName";
    private static final String PROGRESS_STATUS_ELEMENT = "ProgressStatus";
    private static final String PROGRESS_CHILDREN_ELEMENT = "ProgressChildren";
    private static final String PROGRESS_FILE_TRANSFER_TIME_ELEMENT = "ProgressFileTransferTime";

    private final JobManagerServer jobManagerServer;
    private PropertyChangeListener savedManagersChanged;
    /**
     * Static, so it is shared by every instance. Each job manager entry gets a copy on save, and
     * on restore the last non-null copy read wins.
     */
    private static String lastDownloadReference = null;
    /**
     * Only meaningful during putTree. It is 0 until a Version element has been read.
     */
    private int version;

    /**
     * Saves at once. During restore this writes a partial tree holding only the managers added so
     * far, and the save at the end of putTree then rewrites the whole tree.
     */
    public void setLastDownloadReference(String last) {
        lastDownloadReference = last;
        save();
    }

    public String getLastDownloadReference() {
        return lastDownloadReference;
    }

    public JobManagerServerSupport(JobManagerServer jobManagerServer) {
        this.jobManagerServer = jobManagerServer;
    }

    private List<JobManager> getChildren() {
        return jobManagerServer.getChildren();
    }

    /**
     * Null values leave the key absent, so getPropertyString returns null for it on load and the
     * optional setter is skipped.
     */
    private void putPropertyString(NeoProperty property, String key, String value) {
        if (value == null)
            return;
        property.put(key, value);
    }

    /**
     * Returns null on any failure so that save keeps the previously stored tree instead of
     * overwriting it.
     */
    private String getTree() {
        NeoProperty props = new NeoProperty();

        props.put(VERSION_ELEMENT, VERSION);
        try {
            List<NeoProperty> jobManagers = getChildren()
                    .stream()
                    .map(this::getJobManagerProperties)
                    .collect(Collectors.toList());
            props.put(JOB_MANAGERS_ELEMENT, jobManagers);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, CANNOT_SAVE, e);
            return null;
        }
        return props.toString();
    }

    private NeoProperty getJobManagerProperties(JobManager jm) {
        NeoProperty props = new NeoProperty();
        putPropertyString(props, KEY_ELEMENT, jm.getKey());
        if (getLastDownloadReference() != null) {
            putPropertyString(props, LAST_DOWNLOAD_DIRECTORY_REFERENCED_ELEMENT, getLastDownloadReference());
        }
        List<NeoProperty> submissions = jm.getChildren()
                .stream()
                .map(this::getSubmissionProperties)
                .collect(Collectors.toList());
        props.put(SUBMISSIONS_ELEMENT, submissions);

        return props;
    }

    private NeoProperty getSubmissionProperties(JobManagerSubmission jms) {
        NeoProperty props = new NeoProperty();
        // Stored as a decimal string and read back with Integer.parseInt in loadSubmission.
        putPropertyString(props, TASK_ID_ELEMENT, Integer.toString(jms.getTaskId()));
        putPropertyString(props, TASK_STATUS_ELEMENT, jms.getTaskStatus());
        putPropertyString(props, TASK_OWNED_REPOSITORY_ELEMENT, Boolean.toString(jms.getOwnedRepository()));
        putPropertyString(props, SIMULATION_ELEMENT, jms.getSimulationName());
        putPropertyString(props, MACRO_ELEMENT, jms.getMacroName());
        // A null last download directory throws here. getTree catches the exception, so nothing is
        // saved.
        putPropertyString(props, LAST_DOWNLOAD_DIR_ELEMENT, jms.getLastDownloadDirectory().getAbsolutePath());
        putPropertyString(props, FINISHED_NORMALLY_ELEMENT, Boolean.toString(jms.wasFinishedNormally()));
        putPropertyString(props, TIME_STARTED_ELEMENT, jms.getTimeStarted());
        putPropertyString(props, JOB_NAME_ELEMENT, jms.getJobName());
        putPropertyString(props, ORIGINAL_SIMULATION_FILE_PATH_ELEMENT, jms.getOriginalSimulationFilePath());

        List<NeoProperty> progressChildren = jms.getChildren()
                .stream()
                .map(this::getProgressProperties)
                .collect(Collectors.toList());
        props.put(PROGRESS_CHILDREN_ELEMENT, progressChildren);

        return props;
    }

    private NeoProperty getProgressProperties(FileXferProgress fxp) {
        NeoProperty child = new NeoProperty();
        // Stored as the status value and read back with getEnum as a FileTransferStatus when the
        // version is 1 or more.
        child.put(PROGRESS_STATUS_ELEMENT, fxp.getStatus().getValue());
        putPropertyString(child, PROGRESS_FILE_ELEMENT, fxp.getPath().toString());
        putPropertyString(child, PROGRESS_NAME_ELEMENT, fxp.getName());
        putPropertyString(child, PROGRESS_FILE_IS_DOWNLOAD_ELEMENT, Boolean.toString(fxp.wasADownload()));
        // Milliseconds as a string. For example, a 1.5 s transfer is stored as "1500" and rebuilt
        // with Duration.ofMillis.
        putPropertyString(child, PROGRESS_FILE_TRANSFER_TIME_ELEMENT, Long.toString(fxp.getTransferTime().toMillis()));

        return child;
    }

    /**
     * Null for a missing key lets callers tell an absent optional field from a stored one.
     */
    private String getPropertyString(NeoProperty property, String key) {
        if (property.containsKey(key)) {
            return property.getString(key);
        }
        return null;
    }

    private void putTree(String tree) {
        NeoProperty props = NeoProperty.fromString(tree);
        version = 0;
        if (props.containsKey(VERSION_ELEMENT)) {
            version = props.getInt(VERSION_ELEMENT);
        }
        try {
            // Managers are added one at a time as the stream runs. If one fails, those already
            // added stay, the rest are dropped, and the error is only logged.
            props.getPropertiesVector(JOB_MANAGERS_ELEMENT)
                    .stream()
                    .map(this::loadJobManager)
                    .filter(Objects::nonNull)
                    .forEach(jobManagerServer::addChild);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, CANNOT_RESTORE, e);
        }
        // Runs even after a failed load, so the stored tree is replaced by whatever was actually
        // restored.
        save();
    }

    private JobManager loadJobManager(NeoProperty props) {
        String jmKey = props.getString(KEY_ELEMENT);
        JobManager jm = createJobManager(jmKey);
        if (jm == null)
            return null;
        String lastReference = getPropertyString(props, LAST_DOWNLOAD_DIRECTORY_REFERENCED_ELEMENT);
        if (lastReference != null) {
            setLastDownloadReference(lastReference);
        }
        // Each submission is built with this manager as its parent before it is added to it.
        props.getPropertiesVector(SUBMISSIONS_ELEMENT)
                .stream()
                .map(p -> loadSubmission(p, jm))
                .forEach(jm::addChild);
        return jm;
    }

    private JobManagerSubmission loadSubmission(NeoProperty props, JobManager parent) {
        String taskId = getPropertyString(props, TASK_ID_ELEMENT);
        String taskStatus = getPropertyString(props, TASK_STATUS_ELEMENT);
        String ownedRepository = getPropertyString(props, TASK_OWNED_REPOSITORY_ELEMENT);
        String simulation = getPropertyString(props, SIMULATION_ELEMENT);
        String macro = getPropertyString(props, MACRO_ELEMENT);
        String downloadDir = getPropertyString(props, LAST_DOWNLOAD_DIR_ELEMENT);
        String finishedNormally = getPropertyString(props, FINISHED_NORMALLY_ELEMENT);
        String timeStarted = getPropertyString(props, TIME_STARTED_ELEMENT);
        String jobName = getPropertyString(props, JOB_NAME_ELEMENT);
        String originalSimulationFilePath = getPropertyString(props, ORIGINAL_SIMULATION_FILE_PATH_ELEMENT);
        // TaskStatus is required, because a null status throws here. A submission saved while
        // still executing is always restored as not finished normally, whatever was stored.
        if (taskStatus.equalsIgnoreCase(UnifiedStatus.Executing.getPresentationName())) {
            finishedNormally = Boolean.FALSE.toString();
        }
        // A missing owned-repository flag defaults to true. TaskID is also required, because
        // parseInt of null throws.
        boolean ownedRepo = ownedRepository != null ? Boolean.parseBoolean(ownedRepository) : true;
        JobManagerSubmission jms = new JobManagerSubmission(parent, taskStatus, simulation, macro, Integer.parseInt(taskId), ownedRepo);
        if (originalSimulationFilePath != null) {
            jms.setOriginalSimulationFilePath(originalSimulationFilePath);
        }
        if (downloadDir != null) {
            jms.setLastDownloadDirectory(new File(downloadDir));
        }
        if (finishedNormally != null) {
            jms.setFinishedNormally(Boolean.parseBoolean(finishedNormally));
        }
        if (timeStarted != null) {
            jms.setTimeStarted(timeStarted);
        }
        if (jobName != null) {
            jms.setJobName(jobName);
        }
        props.getPropertiesVector(PROGRESS_CHILDREN_ELEMENT)
                .stream()
                .map(p -> loadProgressChild(p, jms))
                .forEach(jms::addChild);
        return jms;
    }

    private FileXferProgress loadProgressChild(NeoProperty child, JobManagerSubmission parent) {
        FileTransferStatus status;
        // From version 1 on, the stored value is a FileTransferStatus and is read directly.
        if (version >= 1) {
            status = child.getEnum(PROGRESS_STATUS_ELEMENT, FileTransferStatus.class);
        }
        else {
            // Older trees store the status as a FileXferStatus; convert it to a FileTransferStatus.
            FileXferStatus oldStatus = null;
            try {
                // Version 0 trees hold a FileXferStatus value. One that cannot be read becomes
                // UNKNOWN instead of aborting the restore.
                oldStatus = child.getEnum(PROGRESS_STATUS_ELEMENT, FileXferStatus.class);
            } catch (NeoException e) {
                oldStatus = FileXferStatus.UNKNOWN;
            }
            status = oldStatus.toFileTransferStatus();
        }
        // ProgressFile is required, because Path.of(null) throws and putTree catches the failure.
        Path filePath = Path.of(getPropertyString(child, PROGRESS_FILE_ELEMENT));
        String name = Optional.ofNullable(getPropertyString(child, PROGRESS_NAME_ELEMENT))
                      .orElseGet(() -> filePath.getFileName().toString());
        String wasDownload = getPropertyString(child, PROGRESS_FILE_IS_DOWNLOAD_ELEMENT);
        // parseBoolean returns false for null or any text other than "true", so a missing flag
        // restores as not a download.
        boolean download = Boolean.parseBoolean(wasDownload);
        // Transfer time is required, because parseLong of null throws NumberFormatException.
        long time = Long.parseLong(getPropertyString(child, PROGRESS_FILE_TRANSFER_TIME_ELEMENT));
        Duration duration = Duration.ofMillis(time);
        FileXferProgress fxp = new FileXferProgress(parent, filePath, name, download);
        // The restored record gets a handler built only from the stored status and duration.
        fxp.setTransferHandler(FileTransferHandler.createReadOnly(status, duration));
        return fxp;
    }

    private JobManager createJobManager(String key) {
        ResourceManagerConnection connection = new ResourceManagerConnection(key);
        JobManager manager = new JobManager(jobManagerServer, connection);
        return manager;
    }

    /**
     * Compares the manager keys with the URLs in settings. If keys repeat, the first manager wins.
     * A manager is removed only if its key left the settings and it has no children, and each new
     * URL gets a fresh manager. For example, existing {A, B} with settings {B, C} removes A if it
     * has no submissions, keeps B and adds C.
     */
    private void updateFromOptions() {
        String[] keys = ResourceManagerConnectionManager.getJobManagerConnectionURLsFromSettings();
        Set<String> fromSettings = Arrays.stream(keys).collect(Collectors.toSet());
        Map<String, JobManager> existing = jobManagerServer.getChildren()
                .stream()
                .collect(Collectors.toMap(JobManager::getKey, Function.identity(), (a, b) -> a));
        existing.keySet()
                .stream()
                .filter(Predicate.not(fromSettings::contains))
                .map(existing::get)
                .filter(Predicate.not(JobManagerTreeSupport::hasChildren))
                .forEach(jobManagerServer::removeChild);
        fromSettings.stream()
                .filter(Predicate.not(existing::containsKey))
                .map(this::createJobManager)
                .filter(Objects::nonNull)
                .forEach(jobManagerServer::addChild);
    }

    /**
     * Synchronizes the job managers with the connection URLs in the settings and, once,
     * attaches a listener that repeats this whenever those URLs change.
     */
    void registerForUpdates() {
        // The null check stops a second registration from attaching a duplicate listener.
        if (savedManagersChanged == null) {
            try {
                updateFromOptions();
            }
            finally {
                // Set in finally so the listener is attached even if the first sync throws, though
                // the exception still propagates to the caller.
                savedManagersChanged = e -> updateFromOptions();
                StarSettings.getSingleton().addPropertyChangeListener("JobManagerConnectionURLs", savedManagersChanged);
            }
        }
    }

    void unregisterForUpdates() {
        StarSettings.getSingleton().removePropertyChangeListener("JobManagerConnectionURLs", savedManagersChanged);
        // Clearing the field lets a later registerForUpdates sync and register again.
        savedManagersChanged = null;
    }

    public void save() {
        String tree = getTree();
        if (tree != null) {
            StarSettings.getSingleton().setJobManagerTree(tree);
        }
    }

    public void restore() {
        String settingsData = StarSettings.getSingleton().getJobManagerTree();
        // A null or empty setting means there is nothing to restore, and the server's children are
        // left untouched.
        if (settingsData == null || settingsData.isEmpty()) {
            return;
        }
        putTree(settingsData);
    }
}
