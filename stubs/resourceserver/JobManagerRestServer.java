/*
 * Stand-in for the job manager (resource manager) REST server that star.resourceclient talks to
 * (ResourceManagerClient: /api/ping and /api/v1/{jobs,tasks,files/common,config}). A small loopback
 * HTTP server on the JDK's com.sun.net.httpserver: it keeps jobs, tasks and files as its callers
 * send them and answers in the JSON shapes that Job, Task, DirectoryEntry and ResourceManagerSession
 * read. It schedules and runs nothing: submitting a job queues it, launching a task records its
 * command and marks it launch-pending, terminating marks it terminated. Unknown ids and paths are
 * answered 404 with a JSON message, a malformed request 400.
 *
 * Run alone: java -cp <classpath> resourceserver.JobManagerRestServer [port]
 */
package resourceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

/**
 * Each request under /api/ goes through handle, which reads the query and the whole body and then
 * calls route while holding the server's monitor, so the job, task and common-file maps and the
 * shared id counter change for one request at a time; a byte-array result is sent as an octet
 * stream and any other result as JSON. route builds a key by replacing every all-digit path
 * segment with "#", so a POST to /api/v1/tasks/7/launch becomes "POST tasks/#/launch", and the ids
 * are then read back from the split path. Jobs and tasks draw their ids from one counter, so a
 * first job gets 1 and its first task gets 2. A task with parent 0 is a top-level task of its job;
 * deleting a job drops all of that job's tasks, while deleting a task drops only the task and its
 * direct children. File stores are flat maps keyed by paths with leading "/" and "./" stripped and
 * backslashes turned into slashes, and file listings and directory trees are built by matching
 * prefixes of those keys.
 */
public class JobManagerRestServer {

    // status codes of star.resourceclient.JobStatus and TaskStatus
    static final int JOB_PENDING = 0, JOB_QUEUED = 10;
    static final int TASK_PENDING = 0, TASK_TERMINATED = 6, TASK_LAUNCH_PENDING = 9;

    private final HttpServer server;
    private final String version;
    private final List<String> submissionTemplates;
    private final Map<Integer, JobData> jobs = new TreeMap<>();
    private final Map<Integer, TaskData> tasks = new TreeMap<>();
    private final Map<String, byte[]> commonFiles = new TreeMap<>();
    private int nextId = 1;

    static class JobData {
        int id;
        int status = JOB_PENDING;
        JsonObject request;
        final List<String> output = new ArrayList<>();
    }

    static class TaskData {
        int id;
        int jobId;
        int parentId;
        int status = TASK_PENDING;
        String application = "";
        JsonObject request;
        JsonObject launch;
        final Map<String, byte[]> files = new TreeMap<>();
        final List<String> output = new ArrayList<>();
    }

    /**
     * @param port the loopback port, 0 for a free one
     * @param version the API version that ping reports, e.g. "1.1"
     * @param submissionTemplates the templates the server offers
     */
    public JobManagerRestServer(int port, String version, String... submissionTemplates) throws IOException {
        this.version = version;
        this.submissionTemplates = Arrays.asList(submissionTemplates);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "JobManagerRestServer");
            t.setDaemon(true);
            return t;
        }));
    }

    public JobManagerRestServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL a job manager connection is made with. */
    public String getURL() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        JobManagerRestServer s = new JobManagerRestServer(port, "1.1", "default").start();
        System.out.println("JobManagerRestServer listening on " + s.getURL());
    }

    /** Sent as an HTTP error with a JSON message. */
    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Object result;
            synchronized (this) {
                result = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            if (result instanceof byte[]) {
                byte[] data = (byte[]) result;
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().add("Entity-Length", Integer.toString(data.length));
                send(ex, 200, data);
            } else {
                sendJson(ex, 200, (JsonObject) result);
            }
        } catch (HttpError e) {
            sendJson(ex, e.code, Json.createObjectBuilder().add("message", e.getMessage()).build());
        } catch (RuntimeException e) {
            sendJson(ex, 400, Json.createObjectBuilder().add("message", String.valueOf(e.getMessage())).build());
        } finally {
            ex.close();
        }
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body, String contentType)
            throws HttpError {
        if (path.equals("/api/ping")) {
            return Json.createObjectBuilder().add("version", version).build();
        }
        if (!path.startsWith("/api/v1/")) {
            throw new HttpError(404, "Unknown resource " + path);
        }
        String[] p = path.substring("/api/v1/".length()).split("/");
        String route = method + " " + String.join("/", Arrays.stream(p).map(s -> s.matches("\\d+") ? "#" : s)
                .toArray(String[]::new));
        switch (route) {
            case "GET config/submissiontemplates":
                return Json.createObjectBuilder().add("submission_templates", strings(submissionTemplates)).build();
            case "GET jobs": {
                JsonArrayBuilder a = Json.createArrayBuilder();
                jobs.values().forEach(j -> a.add(toJson(j)));
                return Json.createObjectBuilder().add("jobs", a).build();
            }
            case "POST jobs": {
                JobData j = new JobData();
                j.id = nextId++;
                j.request = parse(body);
                jobs.put(j.id, j);
                return toJson(j);
            }
            case "GET jobs/#":
                return toJson(job(p[1]));
            case "DELETE jobs/#": {
                JobData j = job(p[1]);
                jobs.remove(j.id);
                tasks.values().removeIf(t -> t.jobId == j.id);
                return empty();
            }
            case "POST jobs/#/submit": {
                JobData j = job(p[1]);
                if (j.status == JOB_PENDING) {
                    j.status = JOB_QUEUED;
                }
                return toJson(j);
            }
            case "GET jobs/#/tasks": {
                JobData j = job(p[1]);
                JsonArrayBuilder a = Json.createArrayBuilder();
                tasks.values().stream().filter(t -> t.jobId == j.id && t.parentId == 0).forEach(t -> a.add(toJson(t)));
                return Json.createObjectBuilder().add("tasks", a).build();
            }
            case "POST jobs/#/tasks":
                return toJson(newTask(job(p[1]).id, 0, parse(body)));
            case "GET jobs/#/output":
                return output(job(p[1]).output, q);
            case "GET tasks": {
                JsonArrayBuilder a = Json.createArrayBuilder();
                tasks.values().forEach(t -> a.add(toJson(t)));
                return Json.createObjectBuilder().add("tasks", a).build();
            }
            case "GET tasks/#":
                return toJson(task(p[1]));
            case "DELETE tasks/#": {
                TaskData t = task(p[1]);
                tasks.values().removeIf(s -> s.id == t.id || s.parentId == t.id);
                return empty();
            }
            case "GET tasks/#/job":
                return toJson(job(Integer.toString(task(p[1]).jobId)));
            case "GET tasks/#/tasks": {
                TaskData t = task(p[1]);
                JsonArrayBuilder a = Json.createArrayBuilder();
                tasks.values().stream().filter(s -> s.parentId == t.id).forEach(s -> a.add(toJson(s)));
                return Json.createObjectBuilder().add("tasks", a).build();
            }
            case "POST tasks/#/tasks": {
                TaskData t = task(p[1]);
                return toJson(newTask(t.jobId, t.id, parse(body)));
            }
            case "POST tasks/#/launch": {
                TaskData t = task(p[1]);
                t.launch = parse(body);
                t.status = TASK_LAUNCH_PENDING;
                return toJson(t);
            }
            case "POST tasks/#/terminate": {
                TaskData t = task(p[1]);
                t.status = TASK_TERMINATED;
                return toJson(t);
            }
            case "GET tasks/#/output":
                return output(task(p[1]).output, q);
            case "GET tasks/#/poll": {
                TaskData t = task(p[1]);
                return Json.createObjectBuilder(output(t.output, q)).add("status_code", t.status).build();
            }
            case "GET tasks/#/files":
                return get(task(p[1]).files, q);
            case "POST tasks/#/files":
                return put(task(p[1]).files, q, body, contentType);
            case "DELETE tasks/#/files":
                return delete(task(p[1]).files, q);
            case "GET tasks/#/files/filelist":
                return fileList(task(p[1]).files, q);
            case "GET tasks/#/files/dirtree":
                return dirTree(task(p[1]).files, q);
            case "POST tasks/#/files/exist":
                return exist(task(p[1]).files, parse(body));
            case "POST tasks/#/files/fromcommon":
                return copy(commonFiles, task(p[1]).files, parse(body));
            case "POST tasks/#/files/tocommon":
                return copy(task(p[1]).files, commonFiles, parse(body));
            case "GET files/common":
                return get(commonFiles, q);
            case "POST files/common":
                return put(commonFiles, q, body, contentType);
            case "DELETE files/common":
                return delete(commonFiles, q);
            case "GET files/common/filelist":
                return fileList(commonFiles, q);
            case "GET files/common/dirtree":
                return dirTree(commonFiles, q);
            case "POST files/common/exist":
                return exist(commonFiles, parse(body));
            default:
                throw new HttpError(404, "Unknown resource " + method + " " + path);
        }
    }

    private JobData job(String id) throws HttpError {
        JobData j = jobs.get(Integer.parseInt(id));
        if (j == null) {
            throw new HttpError(404, "No job " + id);
        }
        return j;
    }

    private TaskData task(String id) throws HttpError {
        TaskData t = tasks.get(Integer.parseInt(id));
        if (t == null) {
            throw new HttpError(404, "No task " + id);
        }
        return t;
    }

    private TaskData newTask(int jobId, int parentId, JsonObject request) {
        TaskData t = new TaskData();
        t.id = nextId++;
        t.jobId = jobId;
        t.parentId = parentId;
        t.request = request;
        t.application = request.getString("application", "");
        tasks.put(t.id, t);
        return t;
    }

    private static JsonObject toJson(JobData j) {
        JsonObject requested = j.request.containsKey("requested_resources")
                ? j.request.getJsonObject("requested_resources") : JsonValue.EMPTY_JSON_OBJECT;
        return Json.createObjectBuilder()
                .add("id", j.id)
                .add("status_code", j.status)
                .add("has_unlimited_resources", false)
                .add("submission_template", j.request.getString("submission_template", ""))
                .add("requested_resources", requested)
                .add("resources", JsonValue.EMPTY_JSON_OBJECT)
                .add("available_resources", JsonValue.EMPTY_JSON_OBJECT)
                .build();
    }

    private static JsonObject toJson(TaskData t) {
        JsonObjectBuilder b = Json.createObjectBuilder()
                .add("id", t.id)
                .add("job_id", t.jobId)
                .add("status_code", t.status)
                .add("application", t.application)
                .add("app_attributes", JsonValue.EMPTY_JSON_OBJECT)
                .add("resources", JsonValue.EMPTY_JSON_OBJECT)
                .add("owned_repository", !t.request.containsKey("repository_path"));
        JsonObject args = t.launch != null && t.launch.containsKey("cmd_options") ? t.launch : t.request;
        if (args.containsKey("cmd_options")) {
            b.add("cmd_options", args.getJsonArray("cmd_options"));
        } else {
            b.addNull("cmd_options");
        }
        if (t.request.containsKey("required_resources")) {
            b.add("required_resources", t.request.getJsonObject("required_resources"));
        }
        return b.build();
    }

    private static JsonObject output(List<String> lines, Map<String, String> q) {
        int start = Math.min(Integer.parseInt(q.getOrDefault("start", "0")), lines.size());
        return Json.createObjectBuilder().add("output", String.join("\n", lines.subList(start, lines.size()))).build();
    }

    private static Object get(Map<String, byte[]> files, Map<String, String> q) throws HttpError {
        byte[] data = files.get(normalize(q.get("path")));
        if (data == null) {
            throw new HttpError(404, "No file " + q.get("path"));
        }
        return data;
    }

    /** The file goes to the given path, or under its own name when no path is given. */
    private static JsonObject put(Map<String, byte[]> files, Map<String, String> q, byte[] body, String contentType)
            throws HttpError {
        Part part = parseMultipart(body, contentType);
        String target = q.containsKey("path") ? normalize(q.get("path")) : part.fileName;
        if (target.isEmpty()) {
            throw new HttpError(400, "No file name");
        }
        files.put(target, part.data);
        return Json.createObjectBuilder().add("path", target).build();
    }

    private static JsonObject delete(Map<String, byte[]> files, Map<String, String> q) throws HttpError {
        if (files.remove(normalize(q.get("path"))) == null) {
            throw new HttpError(404, "No file " + q.get("path"));
        }
        return empty();
    }

    private static JsonObject fileList(Map<String, byte[]> files, Map<String, String> q) {
        String dir = prefix(q.get("path"));
        List<String> names = new ArrayList<>();
        files.keySet().stream().filter(f -> f.startsWith(dir)).forEach(f -> names.add(f.substring(dir.length())));
        return Json.createObjectBuilder().add("files", strings(names)).build();
    }

    private static JsonObject dirTree(Map<String, byte[]> files, Map<String, String> q) {
        String dir = prefix(q.get("path"));
        String name = dir.isEmpty() ? "" : dir.substring(dir.lastIndexOf('/', dir.length() - 2) + 1, dir.length() - 1);
        return dirTree(files, dir, name);
    }

    private static JsonObject dirTree(Map<String, byte[]> files, String dir, String name) {
        List<String> names = new ArrayList<>();
        Map<String, Boolean> subDirs = new LinkedHashMap<>();
        for (String f : files.keySet()) {
            if (f.startsWith(dir)) {
                String rest = f.substring(dir.length());
                int slash = rest.indexOf('/');
                if (slash < 0) {
                    names.add(rest);
                } else {
                    subDirs.put(rest.substring(0, slash), true);
                }
            }
        }
        JsonArrayBuilder dirs = Json.createArrayBuilder();
        subDirs.keySet().forEach(d -> dirs.add(dirTree(files, dir + d + "/", d)));
        return Json.createObjectBuilder().add("path", dir).add("name", name).add("dirs", dirs)
                .add("files", strings(names)).build();
    }

    private static JsonObject exist(Map<String, byte[]> files, JsonObject request) {
        JsonObjectBuilder b = Json.createObjectBuilder();
        if (request.containsKey("paths")) {
            request.getJsonArray("paths").getValuesAs(javax.json.JsonString.class)
                    .forEach(s -> b.add(s.getString(), files.containsKey(normalize(s.getString()))));
        }
        return b.build();
    }

    private static JsonObject copy(Map<String, byte[]> from, Map<String, byte[]> to, JsonObject request)
            throws HttpError {
        String source = normalize(request.getString("source_path"));
        String target = normalize(request.getString("target_path"));
        byte[] data = from.get(source);
        if (data == null) {
            throw new HttpError(404, "No file " + source);
        }
        to.put(target, data);
        return Json.createObjectBuilder().add("path", target).build();
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path.replace('\\', '/');
        while (p.startsWith("./") || p.startsWith("/")) {
            p = p.substring(p.startsWith("/") ? 1 : 2);
        }
        return p;
    }

    private static String prefix(String dir) {
        String d = normalize(dir);
        return d.isEmpty() || d.endsWith("/") ? d : d + "/";
    }

    private static JsonObject empty() {
        return JsonValue.EMPTY_JSON_OBJECT;
    }

    private static JsonArrayBuilder strings(List<String> values) {
        JsonArrayBuilder a = Json.createArrayBuilder();
        values.forEach(a::add);
        return a;
    }

    private static JsonObject parse(byte[] body) {
        if (body.length == 0) {
            return empty();
        }
        return Json.createReader(new StringReader(new String(body, StandardCharsets.UTF_8))).readObject();
    }

    private static class Part {
        String fileName = "";
        byte[] data;
    }

    /** The first part of a multipart/form-data body, with its file name. */
    private static Part parseMultipart(byte[] body, String contentType) throws HttpError {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new HttpError(400, "Expected a multipart/form-data upload");
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("--" + boundary);
        int headersEnd = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n--" + boundary, headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) {
            throw new HttpError(400, "Malformed multipart body");
        }
        Part part = new Part();
        String headers = text.substring(start, headersEnd);
        int fn = headers.indexOf("filename=\"");
        if (fn >= 0) {
            part.fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
        }
        part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
        return part;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new TreeMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }
}
