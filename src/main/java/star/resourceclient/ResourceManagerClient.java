package star.resourceclient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.protocol.HttpContext;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Support for calling the resource manager REST API.
 */
class ResourceManagerClient {
    
    /**
     * Each message takes the command or file name as %1$s. The cause's localized message is
     * appended after "Details: ".
     */
    @StarField("Unsuccessful ${Branding.RT_RESOURCE_MANAGER} command \"%1$s\".\nDetails: ")
    private static final String BAD_REST_CALL 
            = Localizer.getField("BAD_REST_CALL");
    
    @StarField("Unsuccessful download of file \"%1$s\".\nDetails: ")
    private static final String BAD_REST_DOWNLOAD
            = Localizer.getField("BAD_REST_DOWNLOAD");
    
    @StarField("Unsuccessful upload of file \"%1$s\".\nDetails: ")
    private static final String BAD_REST_UPLOAD 
            = Localizer.getField("BAD_REST_UPLOAD");
    
    @StarField("Unexpected result from ${Branding.RT_RESOURCE_MANAGER} command \"%1$s\".\nDetails: ")
    private static final String REST_CALL_ERROR 
            = Localizer.getField("REST_CALL_ERROR");
    
    @StarField("Unexpected result when downloading file \"%1$s\".\nDetails: ")
    private static final String REST_DOWNLOAD_ERROR 
            = Localizer.getField("REST_DOWNLOAD_ERROR");
    
    @StarField("Unexpected result when uploading file \"%1$s\".\nDetails: ")
    private static final String REST_UPLOAD_ERROR 
            = Localizer.getField("REST_UPLOAD_ERROR");
    
    /**
     * The interrupted messages end in a newline, and the failing ping's message is appended after
     * it.
     */
    @StarField("Interrupted download of file \"%1$s\".\n")
    private static final String INTERRUPTED_REST_DOWNLOAD
            = Localizer.getField("INTERRUPTED_REST_DOWNLOAD");
    
    @StarField("Interrupted upload of file \"%1$s\".\n")
    private static final String INTERRUPTED_REST_UPLOAD
            = Localizer.getField("INTERRUPTED_REST_UPLOAD");
    
    @StarField("Unable to find a valid certificate for SSL")
    private static final String CERTIFICATE_MISSING_ERROR
            = Localizer.getField("CERTIFICATE_MISSING_ERROR");
        
    /**
     * This prefix goes to the RestClient once. Every command string built in this class is
     * relative to it, with no leading slash.
     */
    private static final String BASE = "api/v1";
            
    /**
     * Every successful result from callRestService, download and upload carries these two extra
     * keys.
     */
    private static final String HTTP_CODE = "httpCode";
    private static final String REASON = "reason";
    private static final String SEPARATOR = "/";

    
    /**
     * Commands are resolved under BASE. The leading ".." steps out of the versioned prefix, so
     * ping is not addressed under api/v1.
     */
    private static final String PING = "../ping";
    
    private static final String JOBS = "jobs";
    private static final String JOB = "job";
    private static final String TASKS = "tasks";
    private static final String SUBMIT = "submit";
    private static final String LAUNCH = "launch";
    private static final String OUTPUT = "output";
    private static final String TERMINATE = "terminate";
    private static final String POLL = "poll";
    private static final String FILES = "files";
    private static final String DIRTREE = "dirtree";
    private static final String FILELIST = "filelist";
    private static final String EXIST = "exist";
    private static final String COMMON = "common";
    private static final String TO_COMMON = "tocommon";
    private static final String FROM_COMMON = "fromcommon";
    private static final String SHUTDOWN = "shutdown";

    // Config resources
    private static final String SUBMISSION_TEMPLATES = "config/submissiontemplates";
    
    // JSON keys
    private static final String SUBMISSION_TEMPLATE_KEY = "submission_template";
    private static final String REQUESTED_RESOURCES_KEY = "requested_resources";
    private static final String RESOURCES_KEY = "resources";
    private static final String MASTER_URL_KEY = "master_url";
    private static final String MASTER_ID_KEY = "master_id";
    private static final String MASTER_KEY_KEY = "master_key";
    
    private static final String APPLICATION_KEY = "application";
    private static final String REQUIRED_RESOURCES_KEY = "required_resources";
    private static final String START_KEY = "start";
    private static final String PATH_KEY = "path";
    private static final String PATHS_KEY = "paths";

    private static final String SOURCE_PATH_KEY = "source_path";
    private static final String TARGET_PATH_KEY = "target_path";
    
    private static final String CMD_EXEC_KEY = "cmd_exec";
    private static final String CMD_OPTIONS_KEY = "cmd_options";
    private static final String APP_ARGUMENTS_KEY = "app_arguments";
    private static final String CWD_KEY = "cwd";
    private static final String OUTPATH_KEY = "outpath";
    private static final String REPOSITORY_PATH_KEY = "repository_path";
    private static final String AUTOFINISH_KEY = "autofinish";

    private RestClient restClient;
    private String url;
    private boolean verbose;
    private boolean noThrow;

    public ResourceManagerClient(String jobManagerUrl, HttpContext sessionContext) {
        this(jobManagerUrl, sessionContext, false, false);
    }
    
    public ResourceManagerClient(String jobManagerUrl, HttpContext sessionContext, boolean verbose, 
            boolean noThrow) {
        // Session-context constructors pass empty credentials, so authentication depends on the
        // supplied HttpContext.
        this(jobManagerUrl, "", "", sessionContext, verbose, noThrow);
    }
        
    public ResourceManagerClient(String jobManagerUrl, String userName, String password, 
            HttpContext sessionContext) {
        this(jobManagerUrl, userName, password, sessionContext, false, false);
    }
    
    public ResourceManagerClient(String jobManagerUrl, String userName, String password, 
            HttpContext sessionContext, boolean verbose, boolean noThrow) {
        // verbose and noThrow are fixed for the lifetime of the instance and are passed into every
        // call.
        this.restClient = new RestClient(jobManagerUrl, userName, password, BASE, sessionContext);
        this.url = jobManagerUrl;
        this.verbose = verbose;
        this.noThrow = noThrow;
    }
    
    /**
     * This returns the URL exactly as given to the constructor, without BASE.
     */
    public String getJobManagerURL() {
        return url;
    }
    
    public JsonObject ping() {
        RestRequest request = new RestRequest(RequestType.Get, PING);
        return this.callRestService(restClient, request, verbose, noThrow);
    }


    /**
     * Get a list of current jobs.
     * 
     * <b>REST endpoint</b>:{@code GET /jobs}
     */
    public JsonObject getJobs() {
        RestRequest request = new RestRequest(RequestType.Get, JOBS);
        return this.callRestService(restClient, request, verbose, noThrow);
        
    }

    /**
     * Create a new job
     * 
     * <b>REST endpoint</b>:{@code POST /jobs}
     * 
     * @param submissionTemplate Name of a valid submission template
     * @param requestedResources Map of Resource (to be validated) and their
     * respective value
     */
    public JsonObject createJob(String submissionTemplate, JsonObject requestedResources) {
        // Jobs created through this overload always have autofinish set to true.
        return createJob(submissionTemplate, requestedResources, true);
    }

    /**
     * Create a new job
     * 
     * <b>REST endpoint</b>:{@code POST /jobs}
     * 
     * @param submissionTemplate Name of a valid submission template
     * @param requestedResources Map of Resource (to be validated) and their
     * respective value
     * @param autofinish Whether or not this job should shutdown when tasks have completed
     */
    public JsonObject createJob(String submissionTemplate, JsonObject requestedResources, boolean autofinish) {
        // JsonObjectBuilder.add throws NullPointerException for a null value, so
        // submissionTemplate and requestedResources must be non-null.
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        jsonBuilder.add(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        jsonBuilder.add(REQUESTED_RESOURCES_KEY, requestedResources);
        jsonBuilder.add(AUTOFINISH_KEY, autofinish);
        RestRequest request = new RestRequest(RequestType.Post, JOBS, jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Create a new job
     * 
     * <b>REST endpoint</b>:{@code POST /jobs}
     * 
     * @param resources Resources by type; empty resource lists are skipped
     * @param masterUrl Master URL; if null or empty, no master information is sent
     * @param masterKey Master key
     * @param masterId Master ID
     */
    public JsonObject createJob(Resources resources, String masterUrl, String masterKey, int masterId) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        JsonObjectBuilder resourceBuilder = Json.createObjectBuilder();
        
        // Resource types whose list is empty are left out of the body. Each non-empty list is sent
        // as its toString form, not as a JSON array.
        for(Map.Entry<ResourceType, ResourceList> entry : resources.getResources().entrySet()) {
            // This skips empty lists only. A null list value would throw here.
            if(!entry.getValue().isEmpty()) {
                resourceBuilder.add(entry.getKey().toJsonKey(), entry.getValue().toString());
            }
        }
        jsonBuilder.add(RESOURCES_KEY, resourceBuilder.build());
        // The master URL, key and ID are sent together or not at all. When a URL is given,
        // masterKey must be non-null, because add rejects null values.
        if(masterUrl != null && !masterUrl.isEmpty()) {
            jsonBuilder.add(MASTER_URL_KEY, masterUrl);
            jsonBuilder.add(MASTER_KEY_KEY, masterKey);
            jsonBuilder.add(MASTER_ID_KEY, masterId);
        }
        
        RestRequest request = new RestRequest(RequestType.Post, JOBS, jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get information for a job.
     * 
     * <b>REST endpoint</b>:{@code GET /jobs/{job_id}}
     * 
     * @param jobId ID of the job
     */
    public JsonObject getJob(int jobId) {
        String command = buildCommand(JOBS, jobId);
        RestRequest request = new RestRequest(RequestType.Get, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Delete a job and all of its associated tasks.
     * 
     * <b>REST endpoint</b>:{@code DELETE /jobs/{job_id}}
     * 
     * @param jobId ID of the job to delete
     */
    public void deleteJob(int jobId) {
        String command = buildCommand(JOBS, jobId);
        RestRequest request = new RestRequest(RequestType.Delete, command);
        this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Submit a job to the scheduler for execution.
     * 
     * <b>REST endpoint</b>:{@code POST /jobs/{job_id}/submit}
     * 
     * @param jobId ID of the job to submit
     */
    public JsonObject submitJob(int jobId) {
        String command = buildCommand(JOBS, jobId, SUBMIT);
        RestRequest request = new RestRequest(RequestType.Post, command);
        return this.callRestService(restClient, request, verbose, noThrow);

    }

    /**
     * Get tasks of a job.
     * 
     * <b>REST endpoint</b>:{@code GET /jobs/{job_id}/tasks}
     * 
     * @param jobId ID of the job whose tasks to get
     */
    public JsonObject getJobTasks(int jobId) {
        String command = buildCommand(JOBS, jobId, TASKS);
        RestRequest request = new RestRequest(RequestType.Get, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Create a new task.
     * 
     * <b>REST endpoint</b>:{@code POST /jobs/{job_id}/tasks}
     * 
     * @param jobId ID of the job the task belongs to
     * @param application The application which will carry out this task
     * @param requiredResources The type and amount of resources required to run
     * the task. Key is the resource type and its value corresponds to the
     * amount of the resource.
     * @param args Task creation arguments
     */
    public JsonObject createJobTask(int jobId, String application,
            Map<ResourceType, Integer> requiredResources, TaskCreationArgs args) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        jsonBuilder.add(APPLICATION_KEY, application);

        JsonObjectBuilder resourceBuilder = Json.createObjectBuilder();
        // Map values are unboxed to int, so a null amount throws NullPointerException. An empty
        // map sends an empty required_resources object.
        requiredResources.forEach((key, value)
                -> resourceBuilder.add(key.toJsonKey(), value));
        jsonBuilder.add(REQUIRED_RESOURCES_KEY, resourceBuilder.build());
        // This runs after APPLICATION_KEY was set from the application parameter. If args also has
        // a non-empty application, its value replaces the one set above, because
        // JsonObjectBuilder.add overwrites the name.
        addTaskCreationArgs(jsonBuilder, args);
        String command = buildCommand(JOBS, jobId, TASKS);
        RestRequest request = new RestRequest(RequestType.Post, command,
                jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);

    }

    /**
     * Get output of a job.
     * 
     * <b>REST endpoint</b>:{@code GET /jobs/{job_id}/output}
     * 
     * @param jobId The ID of the job whose output to get
     * @param start If provided (more than 0), the returned output will start at
     * this index.
     */
    public JsonObject getJobOutput(int jobId, int start) {
        String command = buildCommand(JOBS, jobId, OUTPUT);
        Map<String, String> params = new HashMap<>();
        // A start of 0 or below omits the parameter, so the server uses its default starting
        // point. For example, start 120 sends start=120.
        if (start > 0) {
            params.put("start", Integer.toString(start));
        }
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get a list of current tasks.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks}
     */
    public JsonObject getTasks() {
        RestRequest request = new RestRequest(RequestType.Get, TASKS);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get information for a task.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}}
     * 
     * @param taskId ID of the task to get
     */
    public JsonObject getTask(int taskId) {
        String command = buildCommand(TASKS, taskId);
        RestRequest request = new RestRequest(RequestType.Get, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Delete a task and all of its associated resources.
     * 
     * <b>REST endpoint</b>:{@code DELETE /tasks/{task_id}}
     * 
     * @param taskId ID of the task to delete
     */
    public void deleteTask(int taskId) {
        String command = buildCommand(TASKS, taskId);
        RestRequest request = new RestRequest(RequestType.Delete, command);
        this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get the job this task belongs to.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/job}
     * 
     * @param taskId ID of the task whose job to get
     */
    public JsonObject getTaskJob(int taskId) {
        String command = buildCommand(TASKS, taskId, JOB);
        RestRequest request = new RestRequest(RequestType.Get, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get sub-tasks of a task.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/tasks}
     * 
     * @param taskId ID of the task whose subtasks to get
     */
    public JsonObject getSubtasks(int taskId) {
        // The same segment appears twice, for example "tasks/5/tasks" for task 5.
        String command = buildCommand(TASKS, taskId, TASKS);
        RestRequest request = new RestRequest(RequestType.Get, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Create a new sub-task.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/tasks}
     * 
     * @param taskId ID of the task the sub-task will be added to
     * @param application The application which will carry out this task
     * @param requiredResources The type and amount of resources required to run
     * the task. Key is the resource type and its value corresponds to the
     * amount of the resource.
     * @param args Task creation arguments
     */
    public JsonObject createSubtask(int taskId, String application,
            Map<ResourceType, Integer> requiredResources, TaskCreationArgs args) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        jsonBuilder.add(APPLICATION_KEY, application);

        JsonObjectBuilder resourceBuilder = Json.createObjectBuilder();
        // The same rule applies here: amounts must be non-null, and an empty map sends an empty
        // object.
        requiredResources.forEach((key, value)
                -> resourceBuilder.add(key.toJsonKey(), value));
        jsonBuilder.add(REQUIRED_RESOURCES_KEY, resourceBuilder.build());
        // As in createJobTask, a non-empty application in args replaces the application parameter
        // set above.
        addTaskCreationArgs(jsonBuilder, args);

        String command = buildCommand(TASKS, taskId, TASKS);
        RestRequest request = new RestRequest(RequestType.Post, command,
                jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Launch task with the given execution command.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/launch}
     * 
     * @param taskId ID of the task to launch
     * @param cmdExe Executable command
     * @param cmdOptions Command options
     * @param currentWorkingDir Working directory path
     * @param outpath Output file path
     * @param appArgs JSON object containing application arguments
     * @param application The name of the application
     */
    public JsonObject launchTask(int taskId, String cmdExe, List<String> cmdOptions,
            String currentWorkingDir, String outpath, JsonObject appArgs,
            String application) {
        // Only these six fields are set on the arguments. addTaskCreationArgs then drops any that
        // are null or empty, so a launch body may omit cmd_exec, cwd and the other fields.
        TaskCreationArgs taskParams = new TaskCreationArgs.Builder()
                .cmdExe(cmdExe)
                .cmdOptions(cmdOptions)
                .currentWorkingDir(currentWorkingDir)
                .outpath(outpath)
                .appArguments(appArgs)
                .application(application)
                .build();

        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        addTaskCreationArgs(jsonBuilder, taskParams);

        String command = buildCommand(TASKS, taskId, LAUNCH);
        RestRequest request = new RestRequest(RequestType.Post, command,
                jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Terminate a task that is currently in the active stage.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/terminate}
     * 
     * @param taskId ID of the task to stop
     */
    public JsonObject terminateTask(int taskId) {
        String command = buildCommand(TASKS, taskId, TERMINATE);
        RestRequest request = new RestRequest(RequestType.Post, command);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get output of a task.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/output}
     * 
     * @param taskId The ID of the task whose output to get
     * @param start If provided (more than 0), the returned output will start at
     * this index.
     */
    public JsonObject getTaskOutput(int taskId, int start) {
        String command = buildCommand(TASKS, taskId, OUTPUT);
        Map<String, String> params = new HashMap<>();
        // The same as getJobOutput: only a positive start is sent.
        if (start > 0) {
            params.put("start", Integer.toString(start));
        }
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Poll a task for status updates.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/poll}
     * 
     * @param taskId The ID of the task to poll
     * @param start If provided (more than 0), the returned output will start at
     * this index.
     */
    public JsonObject pollTask(int taskId, int start) {
        Map<String, String> params = new HashMap<>();
        // Only a positive start is sent; 0 or a negative value leaves the server default.
        if (start > 0) {
            params.put("start", Integer.toString(start));
        }
        String command = buildCommand(TASKS, taskId, POLL);
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get a tree representation of the {@code path} directory in the
     * task's working directory.
     * 
     * If no path is provided, the tree representation of the task's working
     * directory is returned.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/files/dirtree}
     * 
     * @param taskId ID of the task executing this request
     * @param path The path to get the tree representation from. The path is
     * relative to the task's working directory. If null or empty, the full
     * directory tree is returned.
     */
    public JsonObject getTaskDirTree(int taskId, String path) {
        Map<String, String> params = new HashMap<>();
        // A null or empty path omits the parameter, which selects the whole working-directory
        // tree.
        if (path != null && !path.isEmpty()) {
            params.put("path", path);
        }
        String command = buildCommand(TASKS, taskId, FILES, DIRTREE);
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get a file list in the given {@code path}
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/files/filelist}
     * 
     * @param taskId ID of the task executing this request
     * @param path The path to get the list from; omitted if null or empty
     */
    public JsonObject getTaskFileList(int taskId, String path) {
        Map<String, String> params = new HashMap<>();
        if (path != null && !path.isEmpty()) {
            params.put("path", path);
        }
        String command = buildCommand(TASKS, taskId, FILES, FILELIST);
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Download a file from the given {@code path} in the task's working
     * directory. The file will be saved in the {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/files}
     * 
     * @param taskId ID of the task executing this request
     * @param path Path to the file that will be downloaded. The path is
     * relative to the task's working directory and must be a valid file path.
     * @param targetPath Destination path for the file, must be a valid file
     * path
     */
    public JsonObject getTaskFile(int taskId, String path,
            String targetPath) {
        return getTaskFile(null, taskId, path, targetPath);
    }
    
    /**
     * Download a file from the given {@code path} in the task's working
     * directory. The file will be saved in the {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code GET /tasks/{task_id}/files}
     * 
     * @param listener Listener which manages download progress (can be null)
     * @param taskId ID of the task executing this request
     * @param path Path to the file that will be downloaded. The path is
     * relative to the task's working directory and must be a valid file path.
     * @param targetPath Destination path for the file, must be a valid file
     * path
     */
    public JsonObject getTaskFile(FileTransferHandler listener, int taskId, String path,
            String targetPath) {
        // Both paths are checked before any network call, so a bad argument never reaches the
        // server.
        if (path == null || path.isEmpty()) {
            throw new NeoException("path must be a valid file path");
        }
        if (targetPath == null || targetPath.isEmpty()) {
            throw new NeoException("targetPath must be a valid file path");
        }
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        String command = buildCommand(TASKS, taskId, FILES);
        return download(listener, restClient, command, params, targetPath, verbose);
    }

    /**
     * Upload a file from {@code sourcePath} to the given {@code path} in the
     * task's working directory.
     * 
     * The {@code path} parameter may be empty, in which case it is not sent.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/files}
     * 
     * @param taskId ID of the task executing this request
     * @param sourcePath Path to the file that will be uploaded. Must be a
     * valid file path
     * @param path Destination path for the file
     */
    public JsonObject addTaskFile(int taskId, String sourcePath,
            String path) {
        return addTaskFile(null, taskId, sourcePath, path);
    }
    
    /**
     * Upload a file from {@code sourcePath} to the given {@code path} in the
     * task's working directory.
     * 
     * The {@code path} parameter may be empty, in which case it is not sent.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/files}
     * 
     * @param listener Listener which manages upload progress (can be null)
     * @param taskId ID of the task executing this request
     * @param sourcePath Path to the file that will be uploaded. Must be a
     * valid file path
     * @param path Destination path for the file
     */
    public JsonObject addTaskFile(FileTransferHandler listener, int taskId, String sourcePath,
            String path) {
        // A null path throws NullPointerException, but an empty path is allowed and simply not
        // sent. The source path must be non-empty.
        Objects.requireNonNull(path, "path may not be null");
        if (sourcePath == null || sourcePath.isEmpty()) {
            throw new NeoException("sourcePath must be a valid file path");
        }
        Map<String, String> params = new HashMap<>();
        // An empty path leaves the destination to the server.
        if(!path.isEmpty()){
            params.put("path", path);
        }
        String command = buildCommand(TASKS, taskId, FILES);
        return upload(listener, restClient, command, params, sourcePath, verbose);
    }

    /**
     * Delete a file in the given {@code path}.
     * 
     * The path is relative to the task's working directory.
     * 
     * <b>REST endpoint</b>:{@code DELETE /tasks/{task_id}/files}
     * 
     * @param taskId ID of the task executing this request
     * @param path Path to the file that will be deleted relative to the
     * task's working directory
     */
    public void deleteTaskFile(int taskId, String path) {
        // Unlike the upload methods, an empty path is still sent as a parameter here. Only null is
        // rejected.
        Objects.requireNonNull(path, "path may not be null");
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        String command = buildCommand(TASKS, taskId, FILES);
        RestRequest request = new RestRequest(RequestType.Delete, command, params);
        this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Check for existence of files.
     * 
     * The paths must be relative to the task's working directory.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/files/exist}
     * 
     * @param taskId ID of the task executing this request
     * @param paths Paths to the file that must be checked for existence
     */
    public JsonObject taskFilesExist(int taskId, List<String> paths) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // An empty list sends a body without a "paths" key, and a null list throws
        // NullPointerException. Null entries are rejected by the array builder.
        if (!paths.isEmpty()) {
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            paths.forEach((path) -> {
                arrayBuilder.add(path);
            });
            jsonBuilder.add(PATHS_KEY, arrayBuilder.build());
        }
        String command = buildCommand(TASKS, taskId, FILES, EXIST);
        RestRequest request = new RestRequest(RequestType.Post, command,
                jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Copy a file from the common directory at {@code sourcePath} to the task's
     * working directory at {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/files/fromcommon}
     * 
     * @param taskId ID of the task executing this request
     * @param sourcePath Common directory file path
     * @param targetPath Working directory file path
     */
    public JsonObject copyTaskFileFromCommon(int taskId, String sourcePath, String targetPath) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // Both paths must be non-null, because JsonObjectBuilder.add throws NullPointerException
        // for null. Empty strings are sent as given.
        jsonBuilder.add(SOURCE_PATH_KEY, sourcePath);
        jsonBuilder.add(TARGET_PATH_KEY, targetPath);

        String command = buildCommand(TASKS, taskId, FILES, FROM_COMMON);
        RestRequest request = new RestRequest(RequestType.Post, command, jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Copy a file from the task's working directory at {@code sourcePath} to
     * the common directory at {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code POST /tasks/{task_id}/files/tocommon}
     * 
     * @param taskId ID of the task executing this request
     * @param sourcePath Working directory file path
     * @param targetPath Common directory file path
     */
    public JsonObject copyTaskFileToCommon(int taskId, String sourcePath, String targetPath) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // The same non-null rule as copyTaskFileFromCommon applies to both paths.
        jsonBuilder.add(SOURCE_PATH_KEY, sourcePath);
        jsonBuilder.add(TARGET_PATH_KEY, targetPath);

        String command = buildCommand(TASKS, taskId, FILES, TO_COMMON);
        RestRequest request = new RestRequest(RequestType.Post, command, jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get a tree representation of the {@code path} directory in the
     * common directory.
     * 
     * If no path is provided, the tree representation of the common directory
     * is returned. Otherwise, the paths are relative to the common directory.
     * 
     * <b>REST endpoint</b>:{@code GET /files/common/dirtree}
     * 
     * @param path The path to get the tree representation from. If null or
     * empty, the full directory tree for the files in the common directory is
     * returned.
     * @param submissionTemplate A valid submission template name.
     * If specified, the result will be filtered based on the template's
     * definitions.
     */
    public JsonObject getCommonDirTree(String path, String submissionTemplate) {
        Map<String, String> params = new HashMap<>();
        if (path != null && !path.isEmpty()) {
            params.put("path", path);
        }
        // The template filter is sent only when non-empty. Omitting it returns the unfiltered
        // tree.
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            params.put(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON, DIRTREE);
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Get a file list in the given {@code path}
     * 
     * Note: The file is relative to the common directory
     * 
     * <b>REST endpoint</b>:{@code GET /files/common/filelist}
     * 
     * @param path The file path to get the list from. If null or empty, the
     * full file list for the files in the common directory is
     * returned.
     * @param submissionTemplate A valid submission template name.
     * If specified, the result will be filtered based on the template's
     * definitions.
     */
    public JsonObject getCommonFileList(String path, String submissionTemplate) {
        Map<String, String> params = new HashMap<>();
        if (path != null && !path.isEmpty()) {
            params.put("path", path);
        }
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            params.put(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON, FILELIST);
        RestRequest request = new RestRequest(RequestType.Get, command, params);
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Download a file from the given {@code path} in the common directory.
     * The file will be saved in the {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code GET /files/common}
     * 
     * @param path Path to the file that will be downloaded. The path is
     * relative to the common directory and must be a valid file path.
     * @param targetPath Destination path for the file, must be a valid file
     * path
     * @param submissionTemplate A valid submission template name.
     * If specified, the result will be filtered based on the template's
     * definitions.
     */
    public JsonObject getCommonFile(String path, String targetPath, 
            String submissionTemplate) {
        return getCommonFile(null, path, targetPath, submissionTemplate);
    }
    
    /**
     * Download a file from the given {@code path} in the common directory.
     * The file will be saved in the {@code targetPath}.
     * 
     * <b>REST endpoint</b>:{@code GET /files/common}
     * 
     * @param listener Listener which manages download progress (can be null)
     * @param path Path to the file that will be downloaded. The path is
     * relative to the common directory and must be a valid file path.
     * @param targetPath Destination path for the file, must be a valid file
     * path
     * @param submissionTemplate A valid submission template name.
     * If specified, the result will be filtered based on the template's
     * definitions.
     */
    public JsonObject getCommonFile(FileTransferHandler listener, String path, String targetPath, 
            String submissionTemplate) {
        // Both paths are validated before any network call. The template is optional.
        if (path == null || path.isEmpty()) {
            throw new NeoException("path must be a valid file path");
        }
        if (targetPath == null || targetPath.isEmpty()) {
            throw new NeoException("targetPath must be a valid file path");
        }
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            params.put(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON);
        return download(listener, restClient, command, params, targetPath, verbose);
    }

    /**
     * Upload a file from {@code sourcePath} to the given {@code path} in the
     * common directory.
     * 
     * The {@code path} parameter may be empty, in which case it is not sent.
     * 
     * <b>REST endpoint</b>:{@code POST /files/common}
     * 
     * @param sourcePath Path to the file that will be uploaded. Must be a
     * valid file path
     * @param path Destination path for the file
     * @param submissionTemplate A valid submission template name.
     * If specified, it is sent with the request.
     */
    public JsonObject addCommonFile(String sourcePath, String path, 
            String submissionTemplate) {
        // An empty path is allowed and omitted; null is not. The source path must be non-empty.
        Objects.requireNonNull(path, "path may not be null");
        if (sourcePath == null || sourcePath.isEmpty()) {
            throw new NeoException("sourcePath must be a valid file path");
        }
        Map<String, String> params = new HashMap<>();
        if (!path.isEmpty()) {
            params.put("path", path);
        }
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            params.put(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON);
        // This uses the overload without a listener, so no progress is reported for
        // common-directory uploads. A cancel still returns null.
        return upload(restClient, command, params, sourcePath, verbose);
    }

    /**
     * Delete a file in the given {@code path}.
     * 
     * The path is relative to the common directory.
     * 
     * <b>REST endpoint</b>:{@code DELETE /files/common}
     * 
     * @param path Path to the file that will be deleted relative to the
     * common directory
     * @param submissionTemplate A valid submission template name.
     * If specified, it is sent with the request.
     */
    public void deleteCommonFile(String path, String submissionTemplate) {
        // The path is always sent, even when empty. Only null is rejected.
        Objects.requireNonNull(path, "path may not be null");
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            params.put(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON);
        RestRequest request = new RestRequest(RequestType.Delete, command, params);
        this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Check for existence of files.
     * 
     * The paths must be relative to the common directory.
     * 
     * <b>REST endpoint</b>:{@code POST /files/common/exist}
     * 
     * @param paths Paths to the file that must be checked for existence
     * @param submissionTemplate A valid submission template name.
     * If specified, the result will be filtered based on the template's
     * definitions.
     */
    public JsonObject commonFilesExist(List<String> paths, String submissionTemplate) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // An empty list omits "paths". The template, when non-empty, goes in the JSON body rather
        // than as a query parameter.
        if (!paths.isEmpty()) {
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            paths.forEach(path -> arrayBuilder.add(path));
            jsonBuilder.add(PATHS_KEY, arrayBuilder.build());
        }
        if (submissionTemplate != null && !submissionTemplate.isEmpty()) {
            jsonBuilder.add(SUBMISSION_TEMPLATE_KEY, submissionTemplate);
        }
        String command = buildCommand(FILES, COMMON, EXIST);
        RestRequest request = new RestRequest(RequestType.Post, command,
                jsonBuilder.build());
        return this.callRestService(restClient, request, verbose, noThrow);
    }

    /**
     * Request submission templates
     * 
     * <b>REST endpoint</b>:{@code GET /config/submissiontemplates}
     */
    public JsonObject getSubmissionTemplates() {
        RestRequest request = new RestRequest(RequestType.Get, SUBMISSION_TEMPLATES);
        return this.callRestService(restClient, request, verbose, noThrow);
    }
        
    /**
     * Execute a REST call on a {@code restClient}. Error handling is done here.
     *
     * @param restClient Established connection to a REST API server
     * @param request REST request to run
     * @param verbose print debug messages
     * @param noThrow Don't throw exceptions for error HTTP codes
     * @return The resulting JSON object
     */
    protected JsonObject callRestService(RestClient restClient,
            RestRequest request, boolean verbose, boolean noThrow) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        try {
            // With verbose set, the status, reason and full content are printed to standard output
            // before any status check.
            RestClient.RestResponse response = restClient.call(request);
            StringBuilder builder = new StringBuilder();
            builder.append("Response Status Code: " + response.httpCode + "\n");
            builder.append("Response Reason: " + response.reason + "\n");
            builder.append("Response Content: " + response.result.toString() + "\n");
            String rspString = builder.toString();
            if (verbose) {
                System.out.println(rspString);
            }
            // Check the http code for error states
            if (!noThrow && response.httpCode >= 400) {
                // The exception keeps the full response, so callers can read the status code. The
                // message is the formatted command followed by the status, reason and content
                // lines.
                throw new RestCallException(String.format(REST_CALL_ERROR, request.getCommand())
                        + rspString, response);
            }
            for(Map.Entry<String, JsonValue> entry : response.result.entrySet()){
                jsonBuilder.add(entry.getKey(), entry.getValue());
            }
            // These keys are added after the response entries were copied. JsonObjectBuilder.add
            // replaces an existing name, so if the server body also has "httpCode" or "reason",
            // the values from the HTTP response win. Keep this order.
            jsonBuilder.add(HTTP_CODE, response.httpCode);
            jsonBuilder.add(REASON, response.reason);
        } catch (NeoException e) {
            throw e;
        } catch(RestCallException e){
            throw e;
        } catch (SSLHandshakeException e){
            throw new NeoException(CERTIFICATE_MISSING_ERROR, e, NeoErrorManager.SEVERE);
        } catch (Exception e){
            // Any other failure, such as an I/O error or a parse problem, becomes a SEVERE
            // NeoException. Its message names the command and carries the original exception as
            // the cause.
            throw new NeoException(String.format(BAD_REST_CALL, request.getCommand())
                    + e.getLocalizedMessage(), e, NeoErrorManager.SEVERE);
        }
        // With noThrow set, this object may describe an error status. Callers must check httpCode
        // themselves.
        return jsonBuilder.build();
    }

    // pings the server; throws if it cannot be reached
    private void verifyServerAlive(RestClient restClient) throws Exception {
        // Any failure of this call, including an exception from the transport, propagates to the
        // caller. The response status itself is not checked.
        RestRequest request = new RestRequest(RequestType.Get, PING);
        restClient.call(request);
    }

    /**
     * Execute a file download on a {@code restClient}. Error handling is done
     * here.
     *
     * @param restClient Established connection to a REST API server
     * @param url The URL to target
     * @param requestParams Request parameters
     * @param filePath The target file path
     * @param verbose print debug messages
     * @return The resulting JSON object
     */
    protected JsonObject download(RestClient restClient, String url, 
        Map<String, String> requestParams, String filePath, boolean verbose) {
        return download(null, restClient, url, requestParams, filePath, verbose);
    }
    
    /**
     * Execute a file download on a {@code restClient}. Error handling is done
     * here.
     *
     * @param listener Listener which manages download progress (can be null)
     * @param restClient Established connection to a REST API server
     * @param url The URL to target
     * @param requestParams Request parameters
     * @param filePath The target file path
     * @param verbose print debug messages
     * @return The resulting JSON object
     */
    protected JsonObject download(FileTransferHandler listener, RestClient restClient, String url, 
        Map<String, String> requestParams, String filePath, boolean verbose) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        try {
            // Only the status code and reason are read from a download response. The returned
            // object holds just httpCode and reason, with no body entries.
            RestClient.RestResponse response = restClient.download(listener, url, requestParams, filePath);
            StringBuilder builder = new StringBuilder();
            builder.append("Response Status Code: " + response.httpCode + "\n");
            builder.append("Response Reason: " + response.reason + "\n");
            String rspString = builder.toString();
            if (verbose) {
                System.out.println(rspString);
            }
            // Check the http code for error states
            if (response.httpCode >= 400) {
                throw new NeoException(String.format(REST_DOWNLOAD_ERROR, requestParams.get("path")) 
                        + rspString, NeoErrorManager.SEVERE);
            }
            jsonBuilder.add(HTTP_CODE, response.httpCode);
            jsonBuilder.add(REASON, response.reason);
        } catch (NeoException e) {
            throw e;
        } catch (Exception e) {
            // check that the server is still alive
            try {
                verifyServerAlive(restClient);
            } catch (Exception ee) {
                StringBuilder exceptionStringBuilder = new StringBuilder();
                // The file named here is the remote "path" parameter, the same one used in the
                // status error.
                exceptionStringBuilder.append(String.format(INTERRUPTED_REST_DOWNLOAD, requestParams.get("path")));
                exceptionStringBuilder.append(ee.getLocalizedMessage());
                throw new NeoException(exceptionStringBuilder.toString(), ee, NeoErrorManager.SEVERE);
            }
            StringBuilder exceptionStringBuilder = new StringBuilder();
            exceptionStringBuilder.append(String.format(BAD_REST_DOWNLOAD, requestParams.get("path")));
            exceptionStringBuilder.append(e.getLocalizedMessage());
            throw new NeoException(exceptionStringBuilder.toString(), e, NeoErrorManager.SEVERE);
        }
        return jsonBuilder.build();
    }

    /**
     * Execute a file upload on a {@code restClient}. Error handling is done
     * here.
     *
     * @param restClient Established connection to a REST API server
     * @param url The URL to target
     * @param requestParams Request parameters
     * @param filePath The target file path
     * @param verbose print debug messages
     * @return The resulting JSON object
     */
    protected JsonObject upload(RestClient restClient, String url,
            Map<String, String> requestParams, String filePath, boolean verbose) {
        return upload(null, restClient, url, requestParams, filePath, verbose);
    }
    
    /**
     * Execute a file upload on a {@code restClient}. Error handling is done
     * here.
     *
     * @param listener Listener which manages upload progress (can be null)
     * @param restClient Established connection to a REST API server
     * @param url The URL to target
     * @param requestParams Request parameters
     * @param filePath The target file path
     * @param verbose print debug messages
     * @return The resulting JSON object, or null if the transfer was cancelled
     */
    protected JsonObject upload(FileTransferHandler listener, RestClient restClient, String url,
            Map<String, String> requestParams, String filePath, boolean verbose) {
        JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        try {
            RestClient.RestResponse response = restClient.upload(listener, url, requestParams, filePath);
            StringBuilder builder = new StringBuilder();
            builder.append("Status Code: " + response.httpCode + "\n");
            builder.append("Reason: " + response.reason + "\n");
            // The upload response content is printed and then copied into the result, as in
            // callRestService.
            builder.append("Content: " + response.result.toString() + "\n");
            String rspString = builder.toString();
            if (verbose) {
                System.out.println(rspString);
            }
            // Check the http code for error states
            if (response.httpCode >= 400) {
                throw new NeoException(String.format(REST_UPLOAD_ERROR, filePath) + rspString, NeoErrorManager.SEVERE);
            }
            for(Map.Entry<String, JsonValue> entry : response.result.entrySet()){
                jsonBuilder.add(entry.getKey(), entry.getValue());
            }
            jsonBuilder.add(HTTP_CODE, response.httpCode);
            jsonBuilder.add(REASON, response.reason);
        } catch(FileTransferCancelledException ftce){
            return null;
        } catch (NeoException e) {
            throw e;
        } catch (Exception e) {
            // check that the server is still alive
            try{
                verifyServerAlive(restClient);
            } catch(Exception ee){
                StringBuilder exceptionStringBuilder = new StringBuilder();
                // The file named here is the local source file, consistent with the other upload
                // errors.
                exceptionStringBuilder.append(String.format(INTERRUPTED_REST_UPLOAD, filePath));
                exceptionStringBuilder.append(ee.getLocalizedMessage());
                throw new NeoException(exceptionStringBuilder.toString(), ee, NeoErrorManager.SEVERE);
            }
            StringBuilder exceptionStringBuilder = new StringBuilder();
            exceptionStringBuilder.append(String.format(BAD_REST_UPLOAD, filePath));
            exceptionStringBuilder.append(e.getLocalizedMessage());
            throw new NeoException(exceptionStringBuilder.toString(), e, NeoErrorManager.SEVERE);
        }
        return jsonBuilder.build();
    }

    /**
     * Every optional field is sent only when it is non-null and non-empty. getCmdOptions must
     * never return null, because it is used without a null check. master_id is sent only when
     * positive, and launch only when true.
     */
    private void addTaskCreationArgs(JsonObjectBuilder jsonBuilder, TaskCreationArgs args) {
        if (args.getCmdExecutable() != null && !args.getCmdExecutable().isEmpty()) {
            jsonBuilder.add(CMD_EXEC_KEY, args.getCmdExecutable());
        }
        // Options keep their list order in the JSON array.
        if (!args.getCmdOptions().isEmpty()) {
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            args.getCmdOptions().forEach((option) -> {
                arrayBuilder.add(option);
            });
            jsonBuilder.add(CMD_OPTIONS_KEY, arrayBuilder.build());
        }
        if (args.getApplication() != null && !args.getApplication().isEmpty()) {
            jsonBuilder.add(APPLICATION_KEY, args.getApplication());
        }
        if(args.getAppArguments() != null && !args.getAppArguments().isEmpty()) {
            jsonBuilder.add(APP_ARGUMENTS_KEY, args.getAppArguments());
        }
        if (args.getCurrentWorkingDir() != null && !args.getCurrentWorkingDir().isEmpty()) {
            jsonBuilder.add(CWD_KEY, args.getCurrentWorkingDir());
        }
        if (args.getOutpath() != null && !args.getOutpath().isEmpty()) {
            jsonBuilder.add(OUTPATH_KEY, args.getOutpath());
        }
        if(args.getRepoPath() != null && !args.getRepoPath().isEmpty()) {
            jsonBuilder.add(REPOSITORY_PATH_KEY, args.getRepoPath());
        }
        // An ID of 0 or below is treated as unset and left out of the body.
        if(args.getMasterId() > 0) {
            jsonBuilder.add(MASTER_ID_KEY, args.getMasterId());
        }
        if (args.isLaunch()) {
            // The LAUNCH path constant also serves as the JSON key "launch" here.
            jsonBuilder.add(LAUNCH, true);
        }
    }

    /**
     * Each component is joined with "/" through toString, so int IDs can be passed directly. For
     * example, (TASKS, 7, FILES, DIRTREE) gives "tasks/7/files/dirtree". A null component throws
     * NullPointerException.
     */
    private static String buildCommand(Object... components) {
        return Arrays.stream(components)
                .map(Object::toString)
                .collect(Collectors.joining(SEPARATOR));
    }
}
