/*
 * Each test starts a server in a child JVM on a system-chosen port, reads the address the server
 * prints, and connects a Simulation to it; both are torn down after the test. The server writes
 * each call it receives to record.txt, which the first test reads to check what the client sent
 * and in what order. Workflows and blocks are created through the managers. A WorkflowReceiver
 * registered on the manager's execution observable releases a latch when a play completes, so the
 * tests can wait for it.
 */
package star.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.common.Simulation;

/**
 * A simulation's operations against the stand-in server of stubs/server, started on a free
 * loopback port: a workflow and its blocks are made by the server, and the workflow is played up
 * to its last block, which completes it.
 */
class SimDriverWorkflowServerTest {

    @TempDir
    Path dir;

    private Process server;

    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        // Set before the Simulation is created, so the client needs no display.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // The child process uses this JVM's java binary and class path. Port 0 lets the system
        // choose a free port, and the record file lives inside the test directory.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "starserver.StandInServer", "-port", "0", "-record",
                dir.resolve("record.txt").toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // For a line ending in -host localhost:40123, the text after the six characters of -host
        // and its space is localhost:40123, which splits into host and port. The readLine above
        // blocks until the server prints that first line.
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        sim.kill();
        server.destroy();
    }

    @Test
    void blocksOfAWorkflowArePlayedInTheirOrder() throws Exception {
        Path record = dir.resolve("record.txt");
        SimDriverWorkflowManager workflows = sim.get(SimDriverWorkflowManager.class);
        SimDriverWorkflow workflow = workflows.createSimDriverWorkflow("Nightly");
        AutomationBlockManager blocks = workflow.getBlocks();

        AutomationBlock mesh = blocks.createBlock(MeshAutomationBlock.class.getName(), "Mesh");
        AutomationBlock init = blocks.createBlock(InitializeSolutionAutomationBlock.class.getName(), "Initialize");
        // The observer counts this down once when the workflow completes; await below gives up
        // after ten seconds and returns false.
        CountDownLatch completed = new CountDownLatch(1);
        workflows.getWorkflowExecutionObservable().addObserver(new WorkflowNotifier.WorkflowReceiver() {
            @Override
            protected void workflowExecutionCompleted() {
                completed.countDown();
            }
        });
        workflow.playTo(init);
        // the manager's members reach the client with the server's change notification
        for (int i = 0; i < 50 && blocks.getObjects().size() < 2; i++) {
            // Polls at most 50 times at 100 ms, about five seconds, and stops as soon as both
            // blocks are known; the assertions below still fail if they never arrive.
            Thread.sleep(100);
        }

        assertEquals(Arrays.asList(workflow), new ArrayList<>(workflows.getObjects()));
        assertEquals("Nightly", workflow.getPresentationName());
        assertTrue(mesh instanceof MeshAutomationBlock && init instanceof InitializeSolutionAutomationBlock);
        assertEquals(Arrays.asList(mesh, init), new ArrayList<>(blocks.getObjects()));
        assertEquals("Initialize", init.getPresentationName());
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        // After a play to the last block the workflow is complete, so no block remains active.
        assertEquals(null, workflow.getActiveBlock());
        List<String> calls = Files.readAllLines(record);
        // Takes the first recorded ExecuteWorkflow call; if none is recorded, the empty string
        // makes the next assertion fail.
        String play = calls.stream().filter(l -> l.contains(".ExecuteWorkflow ")).findFirst().orElse("");
        assertTrue(play.contains("'playTo': '" + init.getObjectKeyAsString() + "'")
                && play.contains("'workflow': '" + workflow.getObjectKeyAsString() + "'"), calls.toString());
        // Only calls from the play onward are checked, so block creation calls made before it do
        // not count.
        String after = String.join("\n", calls.subList(calls.indexOf(play), calls.size()));
        // If InitializeSolution never appears, its index is -1, so the ordering check fails just
        // as it does when the mesh call is missing.
        assertTrue(after.contains(": GenerateVolumeMesh ")
                && after.indexOf(": GenerateVolumeMesh ") < after.indexOf(": InitializeSolution "), after);
    }

    /**
     * A new workflow has no active block (its Active Action row is empty); Play to Next Operation
     * plays the first block and names the next one, where a resume starts; Reset empties it.
     */
    @Test
    void theActiveBlockIsTheNextOperationOnlyWhileAPlayIsUnderWay() throws Exception {
        SimDriverWorkflowManager workflows = sim.get(SimDriverWorkflowManager.class);
        SimDriverWorkflow workflow = workflows.createSimDriverWorkflow("Steps");
        assertNull(workflow.getActiveBlock());
        workflow.getBlocks().createBlock(MeshAutomationBlock.class.getName(), "Mesh");
        AutomationBlock init = workflow.getBlocks().createBlock(InitializeSolutionAutomationBlock.class.getName(), "Initialize");
        CountDownLatch completed = new CountDownLatch(1);
        workflows.getWorkflowExecutionObservable().addObserver(new WorkflowNotifier.WorkflowReceiver() {
            @Override
            protected void workflowExecutionCompleted() {
                completed.countDown();
            }
        });

        // Runs the Mesh block alone; the latch still fires on completion, after which Initialize
        // is the active block.
        workflow.executeOneBlock();
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        assertEquals(init, workflow.getActiveBlock());
        workflow.reset();
        assertNull(workflow.getActiveBlock());
    }
}
