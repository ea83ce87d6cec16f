package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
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
 * Session jobs of StarBatch (save and load, mdxrun, imports) against the stand-in server of
 * stubs/server, each StarBatch in a child JVM as in StarBatchTest.
 */
class StandInSessionMacroTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    /** Runs StarBatch in dir with the stand-in as its server command; returns its output. */
    private String batch(int exitCode, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + JAVA + " -cp " + CLASSPATH + " " + StandInServer.class.getName(),
                "-cp", CLASSPATH, "star.common.StarBatch"));
        cmd.addAll(Arrays.asList(args));
        File out = dir.resolve("batch-output.txt").toFile();
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());
        assertTrue(ended, output);
        assertEquals(exitCode, p.exitValue(), output);
        return output;
    }

    private String macro(String name, String body) throws Exception {
        Path file = dir.resolve(name + ".java");
        Files.writeString(file, "import star.common.*;\n"
                + "public class " + name + " extends StarMacro {\n"
                + "  public void execute() {\n    Simulation sim = getActiveSimulation();\n" + body + "\n  }\n}\n");
        return file.toString();
    }

    @Test
    void saveThenLoadKeepsARenamedRegion() throws Exception {
        String save = macro("Save", "    sim.getRegionManager().createEmptyRegion().setPresentationName(\"Inlet\");\n"
                + "    sim.saveState(\"" + dir.resolve("saved.sim") + "\");");
        String load = macro("Load", "    sim.println(\"loaded \" + sim.getPresentationName() + \": \"\n"
                + "        + sim.getRegionManager().getRegion(\"Inlet\").getPresentationName());");

        batch(0, "-batch", save, Files.writeString(dir.resolve("case.sim"), "session\n").toString());
        String output = batch(0, "-batch", load, dir.resolve("saved.sim").toString());

        assertTrue(output.contains("loaded saved: Inlet"), output);
    }

    @Test
    void mdxrunWithASaveOperationWritesItsFile() throws Exception {
        Files.createDirectories(dir.resolve("run"));
        Files.writeString(dir.resolve("run/x.mdxin"), "{'projectName': 'p', 'studyName': 's', 'designName': 'x', "
                + "'outputPath': 'out', 'cacheDirName': 'cache', 'statusDirName': 'status', 'operations': "
                + "[{'operationName': 'MdxDesignSaveSimulationOperation', 'operationId': 1L, 'file': 'sims/x.sim'}]}");

        batch(0, "-batch", "mdxrun,run/x.mdxin");

        assertTrue(Files.isRegularFile(dir.resolve("out/sims/x.sim")));
    }

    @Test
    void stlImportMakesAPartAndAMissingFileIsAnError() throws Exception {
        Files.writeString(dir.resolve("wing.stl"), "solid wing\nendsolid wing\n");
        String imports = macro("Imports", "    sim.getImportManager().importFile(\"" + dir.resolve("wing.stl") + "\");\n"
                + "    sim.println(\"part: \" + sim.getGeometryPartManager().getPart(\"wing\").getPresentationName());\n"
                + "    sim.getImportManager().importFile(\"" + dir.resolve("missing.stl") + "\");");

        String output = batch(1, "-batch", imports);

        assertTrue(output.contains("part: wing"), output);
        assertTrue(output.contains("missing.stl"), output);
    }
}
