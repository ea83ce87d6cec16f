package star.resourceclient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonValue;

import star.annotation.Internal;

/**
 * Utility class containing helper methods for manipulating JSON data.
 * This essentially serves two purposes:
 * 1) It centralizes the code used to parse JSON data and reduces the need to
 * either copy and paste the code or specify public methods in core classes that
 * might otherwise be private.
 * 2) It pulls the JSON specific code out of the core classes and makes it easier
 * to switch JSON parsing frameworks in the future.
 */
@Internal
public class JsonUtils {

    /** Json key for ids of resources */
    private static final String ID_KEY = "id";

    /**
     * Converts a json array to a list of strings
     * of the scalar values held in the array
     * @param array the array of scalar values
     * @return a list of strings of the scalar values within the array
     */
    public static List<String> toStringList(JsonArray array) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < array.size(); ++i) {
            result.add(array.getString(i));
        }
        return result;
    }

    /**
     * Converts a list of strings into a json array
     * @param values the list of strings
     * @return a new array containing the given list of strings
     */
    public static JsonArray toStringArray(List<String> values) {
        return toJsonArray(values, JsonArrayBuilder::add);
    }

    /**
     * Converts a list of json values into a json array
     * @param values the list of json values
     * @return a json array containing the given values
     */
    public static JsonArray toJsonArray(List<JsonValue> values) {
        return toJsonArray(values, JsonArrayBuilder::add);
    }

    private static <T> JsonArray toJsonArray(List<T> values, BiConsumer<JsonArrayBuilder, ? super T> adder) {
        JsonArrayBuilder builder = Json.createArrayBuilder();
        values.forEach(v -> adder.accept(builder, v));
        return builder.build();
    }

    /**
     * Converts a json object to a resources object
     * @param data the resources data
     * @return the new resources object
     */
    public static Resources toResources(JsonObject data) {
        Resources resources = new Resources();
        for (String jsonKey : data.keySet()) {
            JsonArray hostData = data.getJsonArray(jsonKey);
            List<String> hosts = toStringList(hostData);
            resources.setResourceList(ResourceType.fromJsonKey(jsonKey), new ResourceList(hosts));
        }
        return resources;
    }

    /**
     * Converts a json object to a job object
     * @param jobData the job data
     * @param session the session
     * @param cacheTtl the cached obj ttl
     * @return the new job object
     */
    public static Job createJob(JsonObject jobData, ResourceManagerSession session, double cacheTtl) {
        Job job = new Job(session, jobData.getInt(ID_KEY), cacheTtl);
        job.update(jobData);
        return job;
    }

    /**
     * Converts a json object to a task object
     * @param taskData the task data
     * @param session the session
     * @param cacheTtl the cached obj ttl
     * @return the new task object
     */
    public static Task createTask(JsonObject taskData, ResourceManagerSession session, double cacheTtl) {
        Task task = new Task(session, taskData.getInt(ID_KEY), cacheTtl);
        task.update(taskData);
        return task;
    }
}
