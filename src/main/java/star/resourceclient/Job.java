package star.resourceclient;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.JsonArray;
import javax.json.JsonObject;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A Job contains the information necessary to handle all the tasks of a particular job.
 *
 */
public class Job {
   @StarField(value = "Updating job from data with different job id.")
   private static final String JOB_UPDATE_ERROR = Localizer.getField("JOB_UPDATE_ERROR");

   private static final String ID_KEY = "id";
   private static final String TASKS_KEY = "tasks";
   private static final String STATUS_CODE_KEY = "status_code";
   private static final String RESOURCES_KEY = "resources";
   private static final String AVAILABLE_RESOURCES_KEY = "available_resources";
   private static final String UNLIMITED_RESOURCES_KEY = "has_unlimited_resources";
   private static final String OUTPUT_KEY = "output";
   private static final String APPLICATION_KEY = "application";

   /**
    * In seconds.
    */
   private static final double defaultCacheTtl = 1.0;

   private ResourceManagerSession session;
   /** Job id. Used for all access to Job REST calls. */
   private int id;

   /** Time of last update of status, resources, and free_resources. */
   private long lastUpdateTime;

   /** Cache time-to-live.  */
   private double cacheTtl;

   private boolean hasUnlimitedResources;
   private Resources resources;
   private Resources freeResources;
   private JobStatus status;

   /**
    * Create a Job associated with the id and ResourceManagerSession.
    * @param session ResourceManagerSession used for all REST calls.
    * @param id ID of this Job, in the scope of the session.
    */
   Job(ResourceManagerSession session, int id) {
      this(session, id, defaultCacheTtl);
   }

   /**
    * Create a Job associated with the id and ResourceManagerSession, and specific cache time-to-live.
    * @param session ResourceManagerSession used for all REST calls.
    * @param id ID of this Job, in the scope of the session.
    * @param cacheTtl Time to live for cached items, in seconds.
    */
   Job(ResourceManagerSession session, int id, double cacheTtl) {
      // A null session is rejected at construction, since every REST call goes through it.
      this.session = Objects.requireNonNull(session, "session may not be null");
      this.id = id;
      this.cacheTtl = cacheTtl;
   }

   /**
    * Return the Job id.
    * @return the Job id.
    */
   public int getId() {
      return id;
   }

   /**
    * Return status of the Job.
    * @return status of the Job.
    */
   public JobStatus getStatus() {
      // Uses the cache and may issue a REST call if the cached data is older than cacheTtl.
      refreshJob(false);
      return status;
   }

   /**
    * Return status of the Job.
    * @param noCache Suppress cached data when querying status.
    * @return status of the Job.
    */
   public JobStatus getStatus(boolean noCache) {
      refreshJob(noCache);
      return status;
   }

   /**
    * Return whether the Job has unlimited resources.
    * @return whether the Job has unlimited resources.
    */
   public boolean hasUnlimitedResources() {
      // Does not refresh, so it reflects the last update and is false before the first one.
      return hasUnlimitedResources;
   }

   /**
    * Return the total resources for the Job when the Job has unlimited resources.
    * @return Total resources that the job has.
    */
   public Resources getResources() {
      // Without unlimited resources, this stays as first read and is not re-read by later updates.
      refreshJob(false);
      return resources;
   }

   /**
    * Return the free resources that this Job has.
    * @return Free resources that this job has.
    */
   public Resources getFreeResources() {
      refreshJob(false);
      return freeResources;
   }

   /**
    * Submit the Job.
    */
   public void submit() {
      session.getResourceManagerClient().submitJob(id);
   }

   /**
    * Return all the Tasks of the Job.
    * @return all the Tasks of the Job.
    */
   public List<Task> getTasks() {
      // Always fetched from the server; tasks are not cached on the Job.
      List<Task> tasks = new ArrayList<Task>();

      JsonObject data = session.getResourceManagerClient().getJobTasks(id);
      JsonArray tasksData = data.getJsonArray(TASKS_KEY);
      for (int i = 0; i < tasksData.size(); ++i) {
         JsonObject taskData = tasksData.getJsonObject(i);
         tasks.add(JsonUtils.createTask(taskData, session, cacheTtl));
      }

      return tasks;
   }

   /**
    * Create a Task from the specified application, required resources, and extra task creation arguments.
    * Add the task to this Job.
    * @param application Application to run in the task.
    * @param requiredResources Resources required for the task.
    * @param args Extra extra task creation arguments.
    * @return The Task created for this Job.
    */
   public Task createTask(String application, Map<ResourceType, Integer> requiredResources, TaskCreationArgs args) {
      JsonObject taskData = session.getResourceManagerClient().createJobTask(id, application, requiredResources, args);
      // The new task is not stored here; getTasks fetches the list again.
      Task task = JsonUtils.createTask(taskData, session, cacheTtl);
      task.requiredResources = requiredResources;
      return task;
   }

   /**
    * Return a String containing the output of the Job starting from a given line offset.
    * @param startLine The earliest log line to include in the output.
    * @return A String containing the output of the Job starting from a given line offset.
    */
   public String getOutput(int startLine) {
      JsonObject result = session.getResourceManagerClient().getJobOutput(id, startLine);
      return result.getString(OUTPUT_KEY);
   }

   /* package protected */ void update(JsonObject jobData) {
      // Rejects data that belongs to a different job.
      if (id != jobData.getInt(ID_KEY)) {
         throw new NeoException(JOB_UPDATE_ERROR);
      }

      // An unknown status code makes JobStatus.valueOf throw NoSuchElementException.
      status = JobStatus.valueOf(jobData.getInt(STATUS_CODE_KEY));
      hasUnlimitedResources = jobData.getBoolean(UNLIMITED_RESOURCES_KEY);

      // Total resources are read on the first update, and on every update if the Job has unlimited resources.
      if (hasUnlimitedResources || lastUpdateTime == 0) {
         resources = JsonUtils.toResources(jobData.getJsonObject(RESOURCES_KEY));
      }
      freeResources = JsonUtils.toResources(jobData.getJsonObject(AVAILABLE_RESOURCES_KEY));
   }

   private void refreshJob(boolean noCache) {
      Instant instant = Instant.now();
      // Whole seconds only: with a TTL of 1.0, data fetched at second 100 is reused through second
      // 101 and fetched again at 102.
      long time = instant.getEpochSecond();

      // lastUpdateTime plus cacheTtl is compared as a double, so a fractional TTL works.
      if (noCache || time > lastUpdateTime + cacheTtl) {
         JsonObject jobData = session.getResourceManagerClient().getJob(id);
         update(jobData);
         // Set only after update succeeds, so a failed update makes the next call fetch again.
         lastUpdateTime = time;
      }
   }
}
