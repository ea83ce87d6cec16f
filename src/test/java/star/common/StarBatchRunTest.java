package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import starserver.StandInServer;

/**
 * A run through a macro played by StarBatch (in a child JVM, as it ends with System.exit) against
 * the stand-in server of stubs/server.
 */
class StarBatchRunTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    @Test
    void runStopsAtTheStepCriterionsMaximum() throws Exception {
        Path macro = dir.resolve("RunToFour.java");
        Files.writeString(macro, "import star.common.*;\n"
                + "public class RunToFour extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    for (SolverStoppingCriterion c : sim.getSolverStoppingCriterionManager().getObjects()) {\n"
                + "      if (c instanceof StepStoppingCriterion) ((StepStoppingCriterion) c).setMaximumNumberSteps(4);\n"
                + "    }\n"
                + "    sim.getSimulationIterator().run();\n"
                + "    sim.println(\"iteration \" + sim.getSimulationIterator().getCurrentIteration());\n"
                + "  }\n}\n");
        String server = JAVA + " -cp " + CLASSPATH + " " + StandInServer.class.getName() + " -record "
                + dir.resolve("record.txt");
        File out = dir.resolve("batch-output.txt").toFile();
        Process p = new ProcessBuilder(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + server, "-cp", CLASSPATH, "star.common.StarBatch", "-batch", macro.toString(),
                Files.writeString(dir.resolve("case.sim"), "session\n").toString())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());

        assertTrue(ended, output);
        assertEquals(0, p.exitValue(), output);
        assertTrue(output.contains("iteration 4"), output);
    }
}
