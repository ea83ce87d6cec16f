package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;

import star.common.Simulation;

/**
 * The GUI's simulation application (registered through RegisteredApplications.txt) connects to the
 * stand-in server of stubs/server, started on a free loopback port, and shows the simulation root
 * with its managers in its tree. The tree is shown in a window, so this runs as an integration test
 * (in its own JVM) under a display: `xvfb-run -a mvn -B verify`.
 */
class SimulationApplicationConnectIT {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private String host;
    private int port;

    @BeforeEach
    void startServer() throws Exception {
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        host = hostPort[0];
        port = Integer.parseInt(hostPort[1]);
    }

    @AfterEach
    void stopServer() {
        server.destroy();
    }

    @Test
    void connectedSimulationShowsItsRootAndManagersInTheTree() throws Exception {
        Application app = ApplicationManager.getSingleton().getApplication(SimulationApplication.APPLICATION_TYPE);
        RootProcessObject rpo = app.connect(host, port);
        // the session is restored in the background
        for (int i = 0; i < 300 && rpo.getRootObject() == null; i++) {
            Thread.sleep(100);
        }
        try {
            Simulation sim = (Simulation) rpo.getRootObject();
            assertNotNull(sim);
            // the node is made on the event thread when the root is attached
            Node[] made = new Node[1];
            SwingUtilities.invokeAndWait(() -> made[0] = rpo.getRootProcessNode());
            Node root = made[0];
            assertEquals(sim.getPresentationName(), root.getDisplayName());
            // the view loads the root's children on the event thread once its window is open
            List<String> children = List.of();
            for (int i = 0; i < 300 && children.isEmpty(); i++) {
                Thread.sleep(100);
                children = Arrays.stream(root.getChildren().getNodes(true)).map(Node::getName)
                        .collect(Collectors.toList());
            }
            assertFalse(children.isEmpty());
            // a new simulation's usual top nodes; Plots offers the plot types to make
            assertTrue(children.containsAll(List.of("ContinuumManager", "RegionManager", "PlotManager", "SimulationTools")),
                    children.toString());
            assertTrue(root.getChildren().findChild("PlotManager").getNewTypes().length > 0);
        } finally {
            ((Simulation) rpo.getRootObject()).kill();
        }
    }
}
