/*
 * Drives StarBatch through StandInBatch.run with either a macro written by StandInBatch.macro or
 * one of the words run, step or mesh after -batch. Each test then checks the printed output, the
 * exit code the test passes in (0, 1 or 2), or record.txt in the temporary directory, which lists
 * calls such as RestoreState, CreateTable or StepSimulation. One test starts
 * starserver.StandInServer itself on port 0. It reads the host and port from the first line that
 * process prints and hands them to -host, so the client connects to an existing server and does
 * not start its own.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs StarBatch in a child JVM (it ends with System.exit) against the stand-in server of
 * stubs/server, started on a free loopback port.
 */
class StarBatchTest {

    /**
     * The child server runs on the same Java installation as the test JVM.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    /**
     * The test class path is reused so the child JVM can load starserver.StandInServer.
     */
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    /**
     * All tests read this one path; the running-server test also hands it to the server with
     * -record.
     */
    private Path record() {
        return dir.resolve("record.txt");
    }

    private String recorded() throws IOException {
        return Files.readString(record());
    }

    @Test
    void macroChangesAnObjectOfAManagerOnTheServer() throws Exception {
        // The macro body creates a table through the manager, names it, and reads it back by that
        // name, so the printed text proves the name reached the object.
        String demo = StandInBatch.macro(dir, "Demo", "",
                "    TableManager tables = sim.getTableManager();\n"
                + "    XyzInternalTable table = tables.createTable(XyzInternalTable.class);\n"
                + "    table.setPresentationName(\"Probe Data\");\n"
                + "    sim.println(\"read back: \" + tables.getTable(\"Probe Data\").getPresentationName());");

        String output = StandInBatch.run(dir, 0, "-batch", demo, StandInBatch.newSim(dir));

        assertTrue(output.contains("read back: Probe Data"), output);
        String rec = recorded();
        // The record must show three things: the simulation restored, a CreateTable on the
        // TableManager, and one SetProperties line that holds both the table object and its new
        // name.
        assertTrue(rec.contains("RestoreState star.common.Simulation_1"), rec);
        assertTrue(rec.contains("CreateTable star.common.TableManager_"), rec);
        assertTrue(rec.lines().anyMatch(l -> l.contains("SetProperties star.common.XyzInternalTable_")
                && l.contains("'PresentationName': 'Probe Data'")), rec);
    }

    @Test
    void serverErrorInAMacroIsPrintedAndExitsWithOne() throws Exception {
        // Asks the registry for an id that no object has, so the server answers with an error; no
        // simulation file is passed here.
        String bad = StandInBatch.macro(dir, "Bad", "", "    getActiveSimulation().getObjectRegistry().getObjectById(4242L);");

        String output = StandInBatch.run(dir, 1, "-batch", bad);

        assertTrue(output.contains("No object has id 4242"), output);
    }

    @Test
    void batchRunOnARunningServerReachesTheSolver() throws Exception {
        Process server = new ProcessBuilder(JAVA, "-cp", CLASSPATH, "starserver.StandInServer", "-port", "0",
                "-record", record().toString()).start();
        try {
            // Only the first line of server output is read, and it must contain "-host " followed
            // by the host and port.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // Adding 6 skips the six characters of "-host ", so a line ending in "-host
            // myhost:40123" gives "myhost:40123".
            String hostPort = line.substring(line.indexOf("-host ") + 6);

            StandInBatch.run(dir, 0, "-host", hostPort, "-batch", "run");

            String rec = recorded();
            assertTrue(rec.contains("GetExistingRootObject"), rec);
            assertTrue(rec.contains("Automation.Run star.automation.SimDriverWorkflowManager_"), rec);
        } finally {
            // The finally block stops the child server even when an assertion fails.
            server.destroy();
        }
    }

    @Test
    void batchStepOnANewSimulationSteps() throws Exception {
        StandInBatch.run(dir, 0, "-batch", "step", StandInBatch.newSim(dir));

        assertTrue(recorded().contains("StepSimulation star.common.SimulationIterator_"), recorded());
    }

    @Test
    void batchMeshOnANewSimulationMeshes() throws Exception {
        StandInBatch.run(dir, 0, "-batch", "mesh", StandInBatch.newSim(dir));

        assertTrue(recorded().contains("GenerateVolumeMesh star.meshing.MeshPipelineController_"), recorded());
    }

    @Test
    void unknownOptionPrintsUsageAndExitsWithTwo() throws Exception {
        // An option StarBatch does not know ends the run with exit code 2 and prints the usage
        // message.
        String output = StandInBatch.run(dir, 2, "-bogus");

        assertTrue(output.contains("-bogus is not a valid command line argument"), output);
    }
}
