package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import starserver.StandInServer;

/**
 * StarBatch run in a child JVM (it ends with System.exit) in a test's folder, with the stand-in
 * server of stubs/server as its server command (recording to record.txt there); the macros it plays.
 */
final class StandInBatch {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    private StandInBatch() {
    }

    /** Writes name.java in dir, a StarMacro whose execute runs the body on sim; gives its path. */
    static String macro(Path dir, String name, String imports, String body) throws Exception {
        return Files.writeString(dir.resolve(name + ".java"), "import star.common.*;\n" + imports
                + "public class " + name + " extends StarMacro {\n  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n" + body + "\n  }\n}\n").toString();
    }

    /** Writes a new simulation's file, case.sim in dir; gives its path. */
    static String newSim(Path dir) throws Exception {
        return Files.writeString(dir.resolve("case.sim"), "session\n").toString();
    }

    /** Runs StarBatch with the args in dir; gives its output after checking its exit code. */
    static String run(Path dir, int exitCode, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + JAVA + " -cp " + CLASSPATH + " " + StandInServer.class.getName() + " -record "
                        + dir.resolve("record.txt"), "-cp", CLASSPATH, "star.common.StarBatch"));
        cmd.addAll(List.of(args));
        return exec(dir, exitCode, cmd);
    }

    /** Runs StarBatch as run does, but through its launcher bin/star-batch (its server bin/star-server). */
    static String script(Path dir, int exitCode, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(new File("bin/star-batch").getAbsolutePath()));
        cmd.addAll(List.of(args));
        return exec(dir, exitCode, cmd);
    }

    private static String exec(Path dir, int exitCode, List<String> cmd) throws Exception {
        File out = dir.resolve("batch-output.txt").toFile();
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out);
        // the summary's logo (ReportGenerator.getDefaultLogoFile)
        pb.environment().put("STAR_HOME", new File("home").getAbsolutePath());
        Process p = pb.start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());
        assertTrue(ended, output);
        assertEquals(exitCode, p.exitValue(), output);
        return output;
    }
}
