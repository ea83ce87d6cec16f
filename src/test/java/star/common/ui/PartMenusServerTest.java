package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import star.common.PartContactManager;
import star.common.Simulation;
import star.common.SimulationPartManager;
import star.coremodule.StarCoreErrorManager;
import star.coremodule.actions.RefreshAction;

/**
 * The context menus of the part nodes that name meshing actions by string, against the stand-in
 * server: the menu is built without an action class this build lacks.
 */
class PartMenusServerTest {

    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    private Process server;
    private Simulation sim;

    @BeforeAll
    static void client() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        System.setProperty("netbeans.user", Files.createTempDirectory("star-user").toString());
        new StarCoreErrorManager();
    }

    @BeforeEach
    void connect() throws Exception {
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", Files.createTempFile("record", ".txt").toString()).start();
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
    void contactManagerMenuIsBuiltWithoutTheAbsentMeshingActions() throws Exception {
        PartContactManager contacts = sim.get(SimulationPartManager.class).getPartContactManager();

        Action[] menu = new PartContactManagerNode(contacts).getActions(true);

        assertTrue(menu[menu.length - 1] instanceof RefreshAction, Arrays.toString(menu));
    }

    @Test
    void newShapePartOffersNoShapeWhoseCreatingActionIsAbsent() throws Exception {
        GeometryPartManagerNode node = new GeometryPartManagerNode(sim.get(SimulationPartManager.class));

        node.getActions(true);
        assertEquals(0, node.getNewTypes().length);
    }
}
