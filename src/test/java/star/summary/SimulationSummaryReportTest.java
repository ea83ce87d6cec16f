package star.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
        String html = report("    summary.setPresentationName(\"Nightly Run\");\n");

        assertTrue(html.contains("<p class=\"summary-title\">Nightly Run</p>"), html);
        assertTrue(Files.exists(dir.resolve("report/images/logo.png")), html);
    }

    /** A name holding an ampersand is written as text, in the title and the banner. */
    @Test
    void nameWithAnAmpersandIsWrittenAsText() throws Exception {
        String html = report("    summary.setPresentationName(\"Lift & Drag\");\n");

        assertTrue(html.contains("<p class=\"summary-title\">Lift &amp; Drag</p>"), html);
    }

    /** An element's section lists its target's properties where Show Properties is on, read-only ones only with Include Read-Only. */
    @Test
    void elementsWithShowPropertiesListTheirTargetsProperties() throws Exception {
        String html = report("    RegionManager regions = getActiveSimulation().getRegionManager();\n"
                + "    regions.createEmptyRegion().setPresentationName(\"Inlet\");\n"
                + "    summary.createChildObjectSummary(regions);\n"
                + "    summary.createChildObjectSummary(regions.getRegion(\"Inlet\")).setPropertiesVisible(true);\n"
                + "    ObjectSummary colors = summary.createChildObjectSummary(getActiveSimulation().getLookupTableManager().getLookupTables().iterator().next());\n"
                + "    colors.setPropertiesVisible(true);\n    colors.setReadOnlyIncluded(true);\n");

        assertTrue(html.contains(row("Physics Continuum")) && !html.contains(row("Topology")), html);
        assertTrue(html.contains(row("Color Map")), html);
        assertFalse(html.contains(row("Part Selection Priority")), html);
    }

    private static String row(String name) {
        return "<td class=\"property-name\">" + name + "</td>";
    }

    /** Runs a batch macro that makes a summary, runs body on it and writes it to report.html; gives that file's text. */
    private String report(String body) throws Exception {
        Path home = Files.createDirectories(dir.resolve("home/bin"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", home.resolve("logo.png").toFile());
        Path macro = dir.resolve("Summary.java");
        Files.writeString(macro, "import star.common.*;\nimport star.summary.*;\n"
                + "public class Summary extends StarMacro {\n  public void execute() {\n"
                + "    SimulationSummary summary = getActiveSimulation().getSimulationSummaryManager().createSimulationSummary();\n"
                + body + "    summary.printToFile(resolvePath(\"report.html\"));\n  }\n}\n");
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
        return Files.readString(dir.resolve("report.html"));
    }
}
