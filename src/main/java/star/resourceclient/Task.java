/*
 * Keeps a cached view of one remote task, identified by id and backed by the session's resource
 * manager client. Most getters first call refreshTask, which refetches the task once the cached
 * copy is older than cacheTtl seconds. update then replaces the cached fields and derives a
 * unified status, fetching the task's job to do so. Launching, output and file operations go
 * straight to the client, with file paths passed through checkValidPath first.
 */
package star.resourceclient;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Task {

    @StarField("Updating task from data with different task id.")
    private static final String TASK_UPDATE_ERROR = Localizer.getField("TASK_UPDATE_ERROR");
    @StarField("Path: %1$s must be relative.")
    private static final String INVALID_PATH_ERROR = Localizer.getField("INVALID_PATH_ERROR");

    private static final String ID_KEY = "id";
    private static final String JOB_ID_KEY = "job_id";
    private static final String STATUS_CODE_KEY = "status_code";
    private static final String RESOURCES_KEY = "resources";
    private static final String APP_ATTRIBUTES_KEY = "app_attributes";
    private static final String OWNED_REPOSITORY_KEY = "owned_repository";
    private static final String OUTPUT_KEY = "output";
    private static final String PATH_KEY = "path";
    private static final String FILES_KEY = "files";
    private static final String APPLICATION_KEY = "application";
    private static final String CMD_OPTIONS_KEY = "cmd_options";

    private int id;
    private int jobId;
    private UnifiedStatus status;
    private TaskStatus taskStatus;
    /**
     * Package-private and not set by update; in this class only createSubtask fills it, so tasks
     * built otherwise return null from getRequiredResources.
     */
    Map<ResourceType, Integer> requiredResources;
    private Resources resources;
    private JsonObject appAttributes;
    private boolean ownedRepository = true;
    private TaskCreationArgs data;
    private ResourceManagerSession session;

    /**
     * Epoch seconds of the last fetch; zero at start, so the first refreshing getter always
     * contacts the server.
     */
    private long lastUpdateTime;
    /**
     * Cache lifetime in seconds; the two-argument constructor uses 1.0.
     */
    private double cacheTtl;

    Task(final ResourceManagerSession session, final int id) {
        this(session, id, 1.0d);
    }

    Task(final ResourceManagerSession session, final int id, final double cacheTtl) {
        this.session = session;
        this.id = id;
        this.cacheTtl = cacheTtl;
    }

    public int getId() {
        return this.id;
    }

    public int getJobId() {
        refreshTask(false);
        return jobId;
    }

    public UnifiedStatus getUnifiedStatus() {
        refreshTask(false);
        return status;
    }

    /**
     * force true refetches even within the cache lifetime.
     */
    public UnifiedStatus getUnifiedStatus(boolean force) {
        refreshTask(force);
        return status;
    }

    public TaskStatus getStatus() {
        refreshTask(false);
        return this.taskStatus;
    }

    /**
     * Goes through getData, so it refreshes; the value is the server's "application" field, or
     * null when that field is empty.
     */
    public String getApplication() {
        return getData().getApplication();
    }

    /**
     * Does not refresh.
     */
    public Map<ResourceType, Integer> getRequiredResources() {
        return this.requiredResources;
    }

    public Resources getResources() {
        refreshTask(false);
        return resources;
    }

    public JsonObject getAppAttributes() {
        refreshTask(false);
        return appAttributes;
    }

    public boolean isOwnedRepository() {
        refreshTask(false);
        return ownedRepository;
    }

    public TaskCreationArgs getData() {
        refreshTask(false);
        return data;
    }

    /**
     * Fetches the job on every call and builds a new Job with this task's session and cache
     * lifetime.
     */
    public Job getJob() {
        final JsonObject jobData = session.getResourceManagerClient().getTaskJob(id);
        return JsonUtils.createJob(jobData, session, cacheTtl);
    }

    public JsonObject getSubtasks() {
        return session.getResourceManagerClient().getSubtasks(id);
    }

    /**
     * The subtask is filled from the creation reply, which costs a job request inside update, but
     * its lastUpdateTime stays zero, so its first refreshing getter fetches it again.
     */
    public Task createSubtask(final String application, final Map<ResourceType, Integer> requiredResources, final TaskCreationArgs args) {
        JsonObject taskData = session.getResourceManagerClient().createSubtask(id, application, requiredResources, args);
        Task task = new Task(session, taskData.getInt(ID_KEY), cacheTtl);
        task.update(taskData);
        task.requiredResources = requiredResources;
        return task;
    }

    /**
     * The job is submitted first if still Pending. data is set locally before the launch request,
     * and the next refresh replaces it with the server's view, which holds only the application
     * and command options.
     */
    public void launch(final String cmdExe, final List<String> cmdOptions, final String currentWorkingDir,
                           final String outpath, final JsonObject appArgs, final String application) {
        Job job = getJob();
        if (job.getStatus() == JobStatus.Pending)
            job.submit();

        data = new TaskCreationArgs.Builder()
                .cmdExe(cmdExe)
                .cmdOptions(cmdOptions)
                .currentWorkingDir(currentWorkingDir)
                .outpath(outpath)
                .appArguments(appArgs)
                .application(application)
                .build();
        session.getResourceManagerClient().launchTask(id, cmdExe, cmdOptions, currentWorkingDir, outpath, appArgs, application);
    }

    public void terminate() {
        session.getResourceManagerClient().terminateTask(id);
    }

    public String getOutput(final int start) {
        final JsonObject result = session.getResourceManagerClient().getTaskOutput(id, start);
        return result.getString(OUTPUT_KEY);
    }

    /**
     * Uses the cached status fields without refreshing; before any refresh both are null and the
     * task's own output is returned. When the job failed to start while the task did not itself
     * report StartFailed, the output is read from the job.
     */
    public String getUnifiedOutput(final int start) {
        if (status == UnifiedStatus.StartFailed && taskStatus != TaskStatus.StartFailed) {
            final JsonObject jobOutput = session.getResourceManagerClient().getJobOutput(jobId, start);
            return jobOutput.getString(OUTPUT_KEY);
        } else {
            return getOutput(start);
        }
    }

    public JsonObject poll(final int start) {
        return session.getResourceManagerClient().pollTask(id, start);
    }

    public DirectoryEntry getDirTree(final String path) {
        checkValidTaskPath(path);
        final JsonObject data = session.getResourceManagerClient().getTaskDirTree(id,path);
        return new DirectoryEntry(data);
    }

    public List<String> getFileList(final String path) {
        checkValidTaskPath(path);
        final JsonObject data = session.getResourceManagerClient().getTaskFileList(id, path);
        final JsonArray filesData = data.getJsonArray(FILES_KEY);
        return JsonUtils.toStringList(filesData);
    }

    public void getFile(final String path, final String targetPath) {
        getFile(null, path, targetPath);
    }

    public void getFile(final FileTransferHandler listener,
                        final String path, final String targetPath) {
        checkValidTaskPath(path);
        session.getResourceManagerClient().getTaskFile(listener, id, path, targetPath);
    }

    public String addFile(final String sourcePath, final String path) {
        return addFile(null, sourcePath, path);
    }

    public String addFile(final FileTransferHandler listener,
                        final String sourcePath, final String path) {
        checkValidTaskPath(path);
        JsonObject data = session.getResourceManagerClient().addTaskFile(listener, id, sourcePath, path);
        return data.getString(PATH_KEY);
    }

    public void deleteFile(final String path) {
        checkValidTaskPath(path);
        session.getResourceManagerClient().deleteTaskFile(id, path);
    }

    public JsonObject filesExist(final List<String> paths) {
        return session.getResourceManagerClient().taskFilesExist(id, paths);
    }

    public String copyFileFromCommon(final String commonRepoPath, final String targetPath) {
        checkValidCommonPath(commonRepoPath);
        checkValidTaskPath(targetPath);
        JsonObject data = session.getResourceManagerClient().copyTaskFileFromCommon(id, commonRepoPath, targetPath);
        return data.getString(PATH_KEY);
    }

    public String copyFileToCommon(final String sourcePath, final String commonRepoPath) {
        checkValidTaskPath(sourcePath);
        checkValidCommonPath(commonRepoPath);
        JsonObject data = session.getResourceManagerClient().copyTaskFileToCommon(id, sourcePath, commonRepoPath);
        return data.getString(PATH_KEY);
    }

    /**
     * Goes through getUnifiedStatus, so it refreshes when the cache has expired.
     */
    public boolean hasEnded() {
        UnifiedStatus[] endStates = {UnifiedStatus.Complete, UnifiedStatus.Failed, UnifiedStatus.Terminated, UnifiedStatus.Interrupted, UnifiedStatus.StartFailed};
        return Arrays.asList(endStates).contains(getUnifiedStatus());
    }

    /**
     * Data carrying another task id is rejected. The fields read with getInt, getBoolean,
     * getString and getJsonObject must be present or the JSON library throws; only cmd_options may
     * be null.
     */
    void update(final JsonObject taskData) {
        if (id != taskData.getInt(ID_KEY)) {
            throw new NeoException(TASK_UPDATE_ERROR);
        }
        jobId = taskData.getInt(JOB_ID_KEY);
        taskStatus = TaskStatus.valueOf(taskData.getInt(STATUS_CODE_KEY));
        appAttributes = taskData.getJsonObject(APP_ATTRIBUTES_KEY);
        resources = JsonUtils.toResources(taskData.getJsonObject(RESOURCES_KEY));
        ownedRepository = taskData.getBoolean(OWNED_REPOSITORY_KEY);

        String appName = taskData.getString(APPLICATION_KEY);

        final TaskCreationArgs.Builder dataBuilder = new TaskCreationArgs.Builder();
        dataBuilder.application(appName.isEmpty() ? null : appName);
        if (!taskData.isNull(CMD_OPTIONS_KEY)) {
            dataBuilder.cmdOptions(JsonUtils.toStringList(taskData.getJsonArray(CMD_OPTIONS_KEY)));
        }
        data = dataBuilder.build();

        // One extra request per update, since the unified status needs the job's status code too.
        final JsonObject jobData = session.getResourceManagerClient().getJob(jobId);
        JobStatus jobStatus = JobStatus.valueOf(jobData.getInt(STATUS_CODE_KEY));

        // Precedence: an interrupted job wins, then a failed job or failed task start, then the
        // pending task states. Example: a Pending task with a Queued job gives Queued; with its
        // job in any other state that is neither failed nor interrupted, it gives Pending.
        if (jobStatus == JobStatus.Interrupted) {
            status = UnifiedStatus.Interrupted;
        } else if (jobStatus == JobStatus.Failed || taskStatus == TaskStatus.StartFailed) {
            status = UnifiedStatus.StartFailed;
        } else if (taskStatus == TaskStatus.Pending || taskStatus == TaskStatus.LaunchPending) {
            status = jobStatus == JobStatus.Queued ? UnifiedStatus.Queued : UnifiedStatus.Pending;
        } else {
            // Running task states map onto the unified states offset by 20
            status = UnifiedStatus.valueOf(20 + taskStatus.getValue());
        }
    }

    /**
     * Time is kept in whole seconds. Example with TTL 1.0: after a fetch at second 100, a call at
     * 101 gives 101 > 101.0 false and uses the cache, while a call at 102 refetches.
     */
    private void refreshTask(final boolean force) {
        final Instant instant = Instant.now();
        final long time = instant.getEpochSecond();
        if (force || time > lastUpdateTime + this.cacheTtl) {
            final JsonObject taskData = session.getResourceManagerClient().getTask(id);
            update(taskData);
            lastUpdateTime = time;
        }
    }

    private void checkValidTaskPath(final String... paths) {
        checkValidPath(false, paths);
    }

    private void checkValidCommonPath(final String... paths) {
        checkValidPath(true, paths);
    }

    /**
     * Absolute paths are always rejected as task paths. As common repository paths they are
     * allowed only when the server's API version supports a remote file system, and that lookup
     * happens only for absolute paths. Absoluteness follows local platform rules: "/data/a.txt" is
     * absolute on Linux but not on Windows. Syntax errors from Paths.get become a NeoException
     * with the parser's message.
     */
    private void checkValidPath(boolean isCommonPath, final String... paths) {
        try {
            for (final String path : paths) {
                if (Paths.get(path).isAbsolute() && (
                        !isCommonPath || !this.session.getApiVersionInfo().isRemoteFileSystemSupported()))
                    throw new NeoException(String.format(INVALID_PATH_ERROR, path));
            }
        } catch (final InvalidPathException e) {
            throw new NeoException(e.getLocalizedMessage(), e);
        }
    }

}
