package star.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import starserver.StandInServer;

/**
 * The HTML report of a simulation's summary, written by a batch macro (StarBatch in a child JVM)
 * against the stand-in server of stubs/server. The report's banner logo is read from
 * STAR_HOME/bin/logo.png, so the child gets a STAR_HOME with a placeholder logo.
 */
class SimulationSummaryReportTest {

    @TempDir
    Path dir;

    @Test
    void summaryOfASimulationIsWrittenAsHtml() throws Exception {
        Path home = Files.createDirectories(dir.resolve("home/bin"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", home.resolve("logo.png").toFile());
        Path macro = dir.resolve("Summary.java");
        Files.writeString(macro, "import star.common.*;\nimport star.summary.*;\n"
                + "public class Summary extends StarMacro {\n  public void execute() {\n"
                + "    SimulationSummary summary = getActiveSimulation().getSimulationSummaryManager().createSimulationSummary();\n"
                + "    summary.setPresentationName(\"Nightly Run\");\n"
                + "    summary.printToFile(resolvePath(\"report.html\"));\n  }\n}\n");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        ProcessBuilder batch = new ProcessBuilder(java, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + java + " -cp " + System.getProperty("java.class.path") + " " + StandInServer.class.getName(),
                "-cp", System.getProperty("java.class.path"), "star.common.StarBatch", "-batch", macro.toString());
        batch.environment().put("STAR_HOME", home.getParent().toString());
        File out = dir.resolve("batch-output.txt").toFile();
        Process p = batch.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String output = Files.readString(out.toPath());

        assertTrue(ended, output);
        assertEquals(0, p.exitValue(), output);
        String html = Files.readString(dir.resolve("report.html"));
        assertTrue(html.contains("<p class=\"summary-title\">Nightly Run</p>"), html);
        assertTrue(Files.exists(dir.resolve("report/images/logo.png")), output);
    }
}
