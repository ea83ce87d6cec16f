/*
 * Writes a macro source into a temporary directory and runs star.common.StarBatch on it in a child
 * JVM with the test's classpath. Its server command is starserver.StandInServer with a record
 * file. Once the child exits with status 0, regular expressions search the record for each command
 * the macro should send: report creation, a monitor and plot for the new report, an iteration
 * monitor, and a semicolon-delimited export naming that monitor.
 */
package star.base.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A macro played by StarBatch (in a child JVM) against the stand-in server of stubs/server, whose
 * record of the commands it received is checked.
 */
class ReportMonitorCommandsTest {

    /**
     * Both child processes start from this Java runtime and classpath, so they load the same
     * classes as the test.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CLASSPATH = System.getProperty("java.class.path");

    @TempDir
    Path dir;

    @Test
    void reportAndMonitorCommandsReachTheServer() throws Exception {
        // The macro creates a max report, a monitor and plot for it, and an iteration monitor,
        // then exports that monitor to iterations.csv with ; as delimiter.
        Path macro = Files.writeString(dir.resolve("Monitors.java"),
                "import java.util.Arrays;\n"
                + "import star.common.*;\n"
                + "import star.base.report.*;\n"
                + "public class Monitors extends StarMacro {\n"
                + "  public void execute() {\n"
                + "    Simulation sim = getActiveSimulation();\n"
                + "    MaxReport max = sim.getReportManager().createReport(MaxReport.class);\n"
                + "    max.setPresentationName(\"Max Pressure\");\n"
                + "    MonitorManager monitors = sim.getMonitorManager();\n"
                + "    monitors.createMonitorAndPlot(Arrays.<Report>asList(max), true, \"%s Plot\");\n"
                + "    IterationMonitor iterations = monitors.createMonitor(IterationMonitor.class);\n"
                + "    monitors.export(\"iterations.csv\", \";\", Arrays.<PlotableMonitor>asList(iterations));\n"
                + "  }\n"
                + "}\n");
        Path record = dir.resolve("record.txt");
        // The -record path is where the command record is read from after the run.
        String server = JAVA + " -cp " + CLASSPATH + " starserver.StandInServer -record " + record;
        File out = dir.resolve("batch-output.txt").toFile();
        // Headless mode lets the batch client run without a display. The platform directory is
        // resolved against the test's working directory, so the test must run from the project
        // root. The last argument is a session file written on the spot.
        Process p = new ProcessBuilder(JAVA, "-Djava.awt.headless=true",
                "-Dstar.platformDir=" + new File("src/main/resources/platform/lib").getAbsolutePath(),
                "-Dstar.serverCmd=" + server, "-cp", CLASSPATH, "star.common.StarBatch",
                "-batch", macro.toString(), Files.writeString(dir.resolve("case.sim"), "session\n").toString())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        // The merged stdout and stderr of the batch run serve as the failure message; 90 seconds
        // bounds the whole run.
        assertTrue(p.waitFor(90, TimeUnit.SECONDS), Files.readString(out.toPath()));
        assertEquals(0, p.exitValue(), Files.readString(out.toPath()));

        String rec = Files.readString(record);
        assertTrue(rec.contains("CreateReport star.base.report.ReportManager_"), rec);
        // Objects show up in the record as class name, underscore and number; the first MaxReport
        // key found is kept so the monitor command can be matched to this exact report.
        Matcher created = Pattern.compile("star\\.base\\.report\\.MaxReport_\\d+").matcher(rec);
        assertTrue(created.find(), rec);
        String maxReport = created.group();
        // (?s) lets .* span lines, while [^\n]* keeps the key on the same record line as the
        // command; Pattern.quote makes the captured key match literally.
        assertTrue(rec.matches("(?s).*CreateReportMonitors star\\.base\\.report\\.MonitorManager_\\d+ [^\\n]*"
                + Pattern.quote(maxReport) + ".*"), rec);
        assertTrue(rec.matches("(?s).*CreateMonitor star\\.base\\.report\\.MonitorManager_\\d+ [^\\n]*"
                + "'star\\.base\\.report\\.IterationMonitor'.*"), rec);
        // The delimiter and the exported monitor are checked by separate matches, so their order
        // on the export line does not matter.
        assertTrue(rec.matches("(?s).*AlignedMonitorsExport star\\.base\\.report\\.MonitorManager_\\d+ [^\\n]*"
                + "'Delimiter': ';'.*"), rec);
        assertTrue(rec.matches("(?s).*AlignedMonitorsExport [^\\n]*star\\.base\\.report\\.IterationMonitor_\\d+.*"), rec);
    }
}
