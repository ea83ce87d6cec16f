package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import starserver.StandInServer;

/**
 * Runs StarBatch in a child JVM (it ends with System.exit) against the stand-in server of
 * stubs/server, started on a free loopback port.
 */
class StarBatchTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    private Path record() {
        return dir.resolve("record.txt");
    }

    private String serverCommand() {
        return JAVA + " -cp " + CLASSPATH + " " + StandInServer.class.getName() + " -record " + record();
    }

    /** Runs StarBatch with the stand-in as its server command; returns the exit code and output. */
    private Result batch(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + serverCommand(), "-cp", CLASSPATH, "star.common.StarBatch"));
        cmd.addAll(Arrays.asList(args));
        File out = dir.resolve("batch-output.txt").toFile();
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());
        assertTrue(ended, output);
        return new Result(p.exitValue(), output);
    }

    private record Result(int exitCode, String output) {
    }

    private String recorded() throws IOException {
        return Files.readString(record());
    }

    private String macro(String name, String body) throws IOException {
        Path file = dir.resolve(name + ".java");
        Files.writeString(file, "import star.common.*;\n"
                + "public class " + name + " extends StarMacro {\n"
                + "  public void execute() {\n" + body + "\n  }\n}\n");
        return file.toString();
    }

    @Test
    void macroChangesAnObjectOfAManagerOnTheServer() throws Exception {
        String demo = macro("Demo",
                "    Simulation sim = getActiveSimulation();\n"
                + "    TableManager tables = sim.getTableManager();\n"
                + "    XyzInternalTable table = tables.createTable(XyzInternalTable.class);\n"
                + "    table.setPresentationName(\"Probe Data\");\n"
                + "    sim.println(\"read back: \" + tables.getTable(\"Probe Data\").getPresentationName());");

        Result r = batch("-batch", demo, Files.writeString(dir.resolve("case.sim"), "session\n").toString());

        assertEquals(0, r.exitCode(), r.output());
        assertTrue(r.output().contains("read back: Probe Data"), r.output());
        String rec = recorded();
        assertTrue(rec.contains("RestoreState star.common.Simulation_1"), rec);
        assertTrue(rec.contains("CreateTable star.common.TableManager_"), rec);
        assertTrue(rec.lines().anyMatch(l -> l.contains("SetProperties star.common.XyzInternalTable_")
                && l.contains("'PresentationName': 'Probe Data'")), rec);
    }

    @Test
    void serverErrorInAMacroIsPrintedAndExitsWithOne() throws Exception {
        String bad = macro("Bad", "    getActiveSimulation().getObjectRegistry().getObjectById(4242L);");

        Result r = batch("-batch", bad);

        assertEquals(1, r.exitCode(), r.output());
        assertTrue(r.output().contains("No object has id 4242"), r.output());
    }

    @Test
    void batchRunOnARunningServerReachesTheSolver() throws Exception {
        Process server = new ProcessBuilder(JAVA, "-cp", CLASSPATH, "starserver.StandInServer", "-port", "0",
                "-record", record().toString()).start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String hostPort = line.substring(line.indexOf("-host ") + 6);

            Result r = batch("-host", hostPort, "-batch", "run");

            assertEquals(0, r.exitCode(), r.output());
            String rec = recorded();
            assertTrue(rec.contains("GetExistingRootObject"), rec);
            assertTrue(rec.contains("Automation.Run star.automation.SimDriverWorkflowManager_"), rec);
        } finally {
            server.destroy();
        }
    }

    @Test
    void batchStepOnANewSimulationSteps() throws Exception {
        Result r = batch("-batch", "step", Files.writeString(dir.resolve("case.sim"), "session\n").toString());

        assertEquals(0, r.exitCode(), r.output());
        assertTrue(recorded().contains("StepSimulation star.common.SimulationIterator_"), recorded());
    }

    @Test
    void batchMeshOnANewSimulationMeshes() throws Exception {
        Result r = batch("-batch", "mesh", Files.writeString(dir.resolve("case.sim"), "session\n").toString());

        assertEquals(0, r.exitCode(), r.output());
        assertTrue(recorded().contains("GenerateVolumeMesh star.meshing.MeshPipelineController_"), recorded());
    }

    @Test
    void unknownOptionPrintsUsageAndExitsWithTwo() throws Exception {
        Result r = batch("-bogus");

        assertEquals(2, r.exitCode(), r.output());
        assertTrue(r.output().contains("-bogus is not a valid command line argument"), r.output());
    }
}
