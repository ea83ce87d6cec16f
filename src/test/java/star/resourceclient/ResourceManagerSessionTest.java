/*
 * Starts a JobManagerRestServer on a free port before each test and talks to it through
 * ResourceManagerSession. The tests cover creating jobs and tasks, uploading, launching, listing,
 * downloading and terminating. They also cover a download to a bare file name, and server errors
 * that reach the caller as RestCallException with the HTTP code, or as NeoException from a task
 * download.
 */
package star.resourceclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.json.Json;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resourceserver.JobManagerRestServer;
import star.base.neo.NeoException;

class ResourceManagerSessionTest {

    private JobManagerRestServer server;
    private ResourceManagerSession session;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and getURL gives the address the connection
        // uses.
        server = new JobManagerRestServer(0, "1.1", "default").start();
        session = new ResourceManagerSession(new ResourceManagerConnection(server.getURL(), "user", "secret"));
    }

    @AfterEach
    void stopServer() {
        // Stops the server after each test so the next test gets a fresh one.
        server.stop();
    }

    @Test
    void submitUploadsLaunchesAndDownloads(@TempDir Path dir) throws Exception {
        Path sim = Files.write(dir.resolve("case.sim"), new byte[] {1, 2, 3, 4});
        Job job = session.createJob("default", Json.createObjectBuilder().add("compute", 4).build());
        Task task = job.createTask("Solver", Map.of(ResourceType.Compute, 4),
                new TaskCreationArgs.Builder().cmdOptions(List.of("-batch", "run", "case.sim")).build());

        // addFile returns the name stored on the server, here the file's base name.
        assertEquals("case.sim", task.addFile(sim.toString(), ""));
        task.launch(null, null, null, null, null, null);

        assertEquals(JobStatus.Queued, session.getJobs().get(0).getStatus(true));
        assertEquals(List.of(task.getId()), job.getTasks().stream().map(Task::getId).toList());
        assertEquals(List.of("case.sim"), task.getFileList(""));

        // The results folder is not created by the test, so a successful download means getFile
        // created the parent folder.
        Path copy = dir.resolve("results/case.sim");
        task.getFile("case.sim", copy.toString());
        assertArrayEquals(Files.readAllBytes(sim), Files.readAllBytes(copy));

        task.terminate();
        assertEquals(TaskStatus.Terminated, session.getTask(task.getId()).getStatus());
    }

    @Test
    void downloadsToABareFileName(@TempDir Path dir) throws Exception {
        Path sim = Files.write(dir.resolve("case.sim"), new byte[] {5, 6, 7});
        Task task = session.createJob("default", Json.createObjectBuilder().build())
                .createTask("Solver", Map.of(), new TaskCreationArgs.Builder().build());
        task.addFile(sim.toString(), "");

        // A bare name with no parent folder resolves against the working directory. The finally
        // block deletes the copy even if the assertion fails.
        Path copy = Path.of("ResourceManagerSessionTest-copy.sim");
        try {
            task.getFile("case.sim", copy.toString());
            assertArrayEquals(Files.readAllBytes(sim), Files.readAllBytes(copy));
        } finally {
            Files.deleteIfExists(copy);
        }
    }

    @Test
    void serverErrorReachesTheCallerWithItsCode(@TempDir Path dir) {
        // Job 42 was never created on the fresh server, and the server answers 404, which the
        // exception carries.
        RestCallException e = assertThrows(RestCallException.class, () -> session.getJob(42));
        assertEquals(404, e.getResponse().getHttpCode());

        Task task = session.createJob("default", Json.createObjectBuilder().build())
                .createTask("Solver", Map.of(), new TaskCreationArgs.Builder().build());
        // A download of an unknown file fails as NeoException rather than RestCallException.
        assertThrows(NeoException.class, () -> task.getFile("missing.sim", dir.resolve("x").toString()));
    }
}
