package star.resourceclient;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.HttpContext;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Represents a resource manager session
 *
 */
public class ResourceManagerSession {

    @StarField("Path must be relative.")
    private static final String INVALID_PATH_ERROR =
                Localizer.getField("INVALID_PATH_ERROR");

    /** json key for ids of resources */
    private static final String ID_KEY = "id";

    /** json key for the submission templates on a host */
    private static final String SUBMISSION_TEMPLATES_KEY =
            "submission_templates";

    /** json key for the list of jobs */
    private static final String JOBS_KEY = "jobs";

    /** json key for the list of tasks */
    private static final String TASKS_KEY = "tasks";

    /** json key for the list of files */
    private static final String FILES_KEY = "files";

    /** json key for the path field */
    private static final String PATH_KEY = "path";

    /** json key for the api version */
    private static final String VERSION_KEY = "version";

    private ResourceManagerClient rmClient;
    private double cacheTtl;
    private ResourceManagerConnection connection;

    /**
     * Creates a new Session to a ResourceManager, caching for one second
     * and without verbose output
     * @param connection the connection holding the url, user name and password
     */
    public ResourceManagerSession(ResourceManagerConnection connection) {
        this(connection, 1.0, false);
    }

    /**
     * Creates a new Session to a ResourceManager
     * @param connection the connection holding the url, user name and password
     * @param cacheTtl how long to cache expensive information for, in seconds
     * @param verbose Whether to print verbose debug information
     */
    public ResourceManagerSession(ResourceManagerConnection connection, double cacheTtl, boolean verbose) {
        this.connection = connection;
        this.cacheTtl = cacheTtl;
        rmClient = new ResourceManagerClient(connection.getURL(),
                                             connection.getUserName(),
                                             connection.getPassword(),
                                             createSessionContext(),
                                             verbose,
                                             false);
    }

    /**
     * Get the ping object.
     *
     * @return ping object
     */
    public JsonObject ping() {
        return rmClient.ping();
    }

    /**
     * Determines the api version on the host.
     * This is useful for ensuring that the api version
     * is compatible.
     *
     * @return The api version on the host
     */
    public ApiVersionInfo getApiVersionInfo() {
        JsonObject jsonObj = ping();
        try {
            return ApiVersionInfo.parseVersion(jsonObj.getString(VERSION_KEY));
        }
        catch (Exception e) {
            return  ApiVersionInfo.parseVersion(Integer.toString(jsonObj.getInt(VERSION_KEY)));
        }
    }

    /**
     * Get all of the jobs of the current user
     *
     * @return the list of jobs
     */
    public List<Job> getJobs() {
        List<Job> jobs = new ArrayList<>();
        JsonObject data = rmClient.getJobs();

        JsonArray jobsData = data.getJsonArray(JOBS_KEY);
        for (int i = 0; i < jobsData.size(); ++i) {
            JsonObject jobData = jobsData.getJsonObject(i);
            jobs.add(JsonUtils.createJob(jobData, this, cacheTtl));
        }

        return jobs;
    }

    /**
     * Creates a new job object
     *
     * @param submissionTemplate the submission template to use
     * @param requestedResources the resources requested
     *
     * @return a new job object
     */
    public Job createJob(String submissionTemplate, JsonObject requestedResources) {
        return createJob(submissionTemplate, requestedResources, true);
    }

    /**
     * Creates a new job object
     *
     * @param submissionTemplate the submission template to use
     * @param requestedResources the resources requested
     * @param autofinish is the job automatically finished.
     *
     * @return a new job object
     */
    public Job createJob(String submissionTemplate, JsonObject requestedResources, boolean autofinish) {
        JsonObject jobData = rmClient.createJob(submissionTemplate, requestedResources, autofinish);
        return JsonUtils.createJob(jobData, this, cacheTtl);
    }

    /**
     * Get a particular job.
     *
     * @param jobId ID of Job
     *
     * @return a new job object
     */
    public Job getJob(int jobId) {
        JsonObject jobData = rmClient.getJob(jobId);
        return JsonUtils.createJob(jobData, this, cacheTtl);
    }

    /**
     * Delete a particular job.
     *
     * @param jobId ID of Job
     *
     */
    public void deleteJob(int jobId) {
        rmClient.deleteJob(jobId);
    }

    /**
     * Get all of the tasks of the current user
     *
     * @return the list of tasks
     */
    public List<Task> getTasks() {
        List<Task> tasks = new ArrayList<>();
        JsonObject data = rmClient.getTasks();

        JsonArray tasksData = data.getJsonArray(TASKS_KEY);
        for (int i = 0; i < tasksData.size(); ++i) {
            JsonObject taskData = tasksData.getJsonObject(i);
            tasks.add(JsonUtils.createTask(taskData, this, cacheTtl));
        }

        return tasks;
    }

    /**
     * Get a particular task.
     *
     * @param taskId ID of Task
     *
     * @return a new task object
     */
    public Task getTask(int taskId) {
        JsonObject taskData = rmClient.getTask(taskId);
        return JsonUtils.createTask(taskData, this, cacheTtl);
    }

    /**
     * Delete a particular task.
     *
     * @param taskId ID of Task
     *
     */
    public void deleteTask(int taskId) {
        rmClient.deleteTask(taskId);
    }

    /**
     * Get the contents of a directory
     * @param path the directory to get the contents of
     * @param submissionTemplate the template to use to access the directory
     * @return the contents of the directory
     */
    public DirectoryEntry getDirTree(String path, String submissionTemplate) {
        checkValidPath(path);
        JsonObject directoryData = rmClient.getCommonDirTree(path, submissionTemplate);
        return new DirectoryEntry(directoryData);
    }

    /**
     * Get the list of files in a directory
     * @param path the directory to get the list of files from
     * @param submissionTemplate the template to use to access the directory
     * @return the list of files in the given directory
     */
    public List<String> getFileList(String path, String submissionTemplate) {
        checkValidPath(path);
        JsonObject data = rmClient.getCommonFileList(path, submissionTemplate);
        JsonArray filesData = data.getJsonArray(FILES_KEY);
        return JsonUtils.toStringList(filesData);
    }

    /**
     * Copy a file from the remote file system to the local file system
     * @param path the path of the remote file
     * @param targetPath the path of the local file
     * @param submissionTemplate the template to use to access the file
     */
    public void getFile(String path, String targetPath, String submissionTemplate) {
        checkValidPath(path);
        rmClient.getCommonFile(path, targetPath, submissionTemplate);
    }

    /**
     * Copy a file from the local file system to the remote file system
     * @param sourcePath the path of the local file
     * @param path the path of the remote file
     * @param submissionTemplate the template to use to access the file
     * @return the path of the remote file
     */
    public String addFile(String sourcePath, String path, String submissionTemplate) {
        checkValidPath(path);
        JsonObject data = rmClient.addCommonFile(sourcePath, path, submissionTemplate);
        return data.getString(PATH_KEY);
    }

    /**
     * Deletes a file from the remote file system
     * @param path the path of the remote file
     * @param submissionTemplate the template to use to access the file
     */
    public void deleteCommonFile(String path, String submissionTemplate) {
        checkValidPath(path);
        rmClient.deleteCommonFile(path, submissionTemplate);
    }

    /**
     * Check whether files exist.
     *
     * @param paths List of remote file names
     * @param submissionTemplate template to use for access
     * @return a JsonObject containing file names that exist
     */
    public JsonObject commonFilesExist(List<String> paths, String submissionTemplate) {
        return rmClient.commonFilesExist(paths, submissionTemplate);
    }

    /**
     * Get the list of submission templates available on the remote host
     * @return the list of submission templates on the remote host
     */
    public List<String> getSubmissionTemplates() {
        JsonObject result = rmClient.getSubmissionTemplates();
        JsonArray data = result.getJsonArray(SUBMISSION_TEMPLATES_KEY);
        return JsonUtils.toStringList(data);
    }

    /**
     * @return the underlying resource manager client
     */
    ResourceManagerClient getResourceManagerClient() {
        return rmClient;
    }

    /**
     * @return the resource manager connection used when creating this session.
     * This can be used to checked against other connections to see if they 
     * are the same.
     */
    public ResourceManagerConnection getConnection() {
        return connection;
    }

    private HttpContext createSessionContext() {
        CookieStore cookieStore = new BasicCookieStore();
        HttpClientContext sessionContext = HttpClientContext.create();
        sessionContext.setCookieStore(cookieStore);
        return sessionContext;
    }

    private void checkValidPath(String path) {
        try {
            if (Paths.get(path).isAbsolute() && !getApiVersionInfo().isRemoteFileSystemSupported()) {
                throw new NeoException(INVALID_PATH_ERROR);
            }
        }
        catch (InvalidPathException e) {
            throw new NeoException(e.getLocalizedMessage(), e);
        }
    }
}
