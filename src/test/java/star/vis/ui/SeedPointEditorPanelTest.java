/*
 * Connects a Simulation to a StandInServer child process around each test, in the same way as the
 * iteration annotation prop node test. It then builds a SeedPointEditorPanel, with no scene set,
 * for a seed point manager made in the test itself. The test ticks the panel's private
 * point-display checkbox through reflection and passes only if the click raises nothing.
 */
package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.common.FilterModel;
import star.common.SeedPoint;
import star.common.SeedPointManager;
import star.common.Simulation;

/**
 * The seed point editor against the stand-in server of stubs/server, before any scene is set.
 */
class SeedPointEditorPanelTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // Port 0 is asked for, and the host and port actually used come from the server's first
        // output line, parsed below.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        try {
            sim.kill();
        } finally {
            server.destroy();
        }
    }

    @Test
    void displayPointToolTickedBeforeASceneLeavesTheEditorAlone() throws Exception {
        // no manager class of this project makes seed points
        SeedPointManager points = new SeedPointManager(sim.getObjectRegistry().generateObjectKey("star.common.SeedPointManager_900")) {
            // The manager is an anonymous subclass built on a registry key made in the test, and
            // this override returns null instead of creating a seed point.
            @Override
            public SeedPoint createSeedPoint() {
                return null;
            }

            // Always answers with the geometry parts filter model.
            @Override
            public FilterModel getFilterModel() {
                return FilterModel.GeometryPartsFilterModel;
            }
        };
        SeedPointEditorPanel panel = new SeedPointEditorPanel(sim, points);
        // The field is private, so it is read by name through reflection; renaming it makes
        // getDeclaredField throw NoSuchFieldException and the test fail.
        java.lang.reflect.Field box = SeedPointEditorPanel.class.getDeclaredField("_chkPointVsbl");
        box.setAccessible(true);
        // doClick runs the box's listeners at once on the test thread, so any exception they throw
        // reaches assertDoesNotThrow.
        assertDoesNotThrow(() -> ((JCheckBox) box.get(panel)).doClick());
    }
}
