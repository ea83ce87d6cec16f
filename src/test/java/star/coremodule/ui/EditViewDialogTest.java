/*
 * Tests EditViewDialog against a server process started before each test with port 0 and a record
 * file in a temporary directory. The test parses host and port from the server's first output line
 * and connects a Simulation. The test then loads a VisView on the server, sets its view angle, and
 * applies the dialog. It passes if the record holds a SetNewView line carrying that angle.
 * disconnect kills the simulation, then destroys the process.
 */
package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.vis.VisView;

/**
 * The Edit View dialog against the stand-in server of stubs/server.
 */
class EditViewDialogTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        // Lets the dialog's Swing components be built without a display.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        // Only the first output line is read; it must contain "-host host:port".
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
    void applySendsTheViewWithItsPerspectiveAngle() throws Exception {
        NeoProperty load = new NeoProperty();
        load.put("ObjectName", VisView.class.getName());
        load.put("RootObject", sim);
        // The server answers with the key of the new object under "Object"; the registry turns it
        // into a client object.
        String key = sim.getServer().getServerProxy().execute("LoadSubModuleObject", load).getString("Object");
        VisView view = sim.getObjectRegistry().generateObjectKey(key).getObject();
        // The angle is 45.0 before the dialog reads the view, so apply must send that value.
        view.getViewAngle().setSilently("Value", 45.0);
        SimulationProcessObject spo = mock(SimulationProcessObject.class);
        // The dialog reaches the simulation only through this object's getSimulation.
        when(spo.getSimulation()).thenReturn(sim);

        EditViewDialog dialog = new EditViewDialog();
        dialog.setView(view);
        dialog.getContent(spo);
        dialog.onApply();

        String record = Files.readString(dir.resolve("record.txt"));
        // The whole record is the failure message, so a missing line shows what was sent instead.
        assertTrue(record.lines().anyMatch(l -> l.contains(": SetNewView ") && l.contains("'ViewAngle': 45.0")), record);
    }
}
