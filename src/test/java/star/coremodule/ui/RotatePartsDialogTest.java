/*
 * Tests RotatePartsDialog against a server process started before each test, set up as in the Edit
 * View test. The test creates a MeshPart on the server and builds the dialog's panel for it. It
 * types text that cannot parse into the first number field and applies. The record file must show
 * no RotateParts command.
 */
package star.coremodule.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import star.base.neo.NeoProperty;
import star.common.MeshPart;
import star.common.Simulation;
import star.common.SimulationPartManager;
import star.common.ui.DoubleWithUnitsField;

/**
 * The Rotate Parts dialog against the stand-in server of stubs/server.
 */
class RotatePartsDialogTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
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

    /**
     * Depth-first search in component order; a field is returned before its own children are
     * searched, and null means no field anywhere below c.
     */
    private static DoubleWithUnitsField firstField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof DoubleWithUnitsField) {
                return (DoubleWithUnitsField) child;
            }
            if (child instanceof Container) {
                DoubleWithUnitsField f = firstField((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void applyWithAnAngleThatFailsToCommitRotatesNothing() throws Exception {
        NeoProperty create = new NeoProperty();
        create.put("Create", MeshPart.class.getName());
        create.put("CreatorManager", sim.get(SimulationPartManager.class));
        // The server answers with the new part's key under "Created".
        String key = sim.getServer().getServerProxy().execute("Create", create).getString("Created");
        MeshPart part = sim.getObjectRegistry().generateObjectKey(key).getObject();

        // The panel is built directly, without showing the dialog.
        SimulationPanel panel = new RotatePartsDialog(List.of(part)).createPanel();
        // The test treats the first number field found as the angle.
        DoubleWithUnitsField angle = firstField(panel.getContent());
        angle.setText("ninety");
        // Confirms the text really fails to commit, so onApply runs with an uncommitted edit.
        assertThrows(ParseException.class, angle::commitEdit);
        panel.onApply();

        // ": RotateParts " is the form of a recorded command line, as SetNewView is in the Edit
        // View test.
        assertFalse(Files.readString(dir.resolve("record.txt")).contains(": RotateParts "));
    }
}
